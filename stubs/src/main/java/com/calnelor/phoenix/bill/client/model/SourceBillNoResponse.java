// Stand-in for the bill service's client model: the source bill numbers found.
package com.calnelor.phoenix.bill.client.model;

import java.util.List;

import lombok.Data;

@Data
public class SourceBillNoResponse {
    private Integer code;
    private List<String> result;
}
