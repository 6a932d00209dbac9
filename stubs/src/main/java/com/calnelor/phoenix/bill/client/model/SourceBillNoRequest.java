// Stand-in for the bill service's client model: the source bill number query.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class SourceBillNoRequest {
    private String billNo;
    private String salesbillId;
}
