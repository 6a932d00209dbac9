// Stand-in for the invoice match service's client model: a sales bill's payment update.
package com.calnelor.phoenix.match.client.model;

import lombok.Data;

@Data
public class MsUpdateSalesbillItemRequest {
    private Integer paymentStatus;
    private String paymentDate;
    private String salesbillNo;
    private Long purchaserGroupId;
}
