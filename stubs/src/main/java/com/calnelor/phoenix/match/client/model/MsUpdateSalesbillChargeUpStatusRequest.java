// Stand-in for the invoice match service's client model: a sales bill's charge-up update.
package com.calnelor.phoenix.match.client.model;

import lombok.Data;

@Data
public class MsUpdateSalesbillChargeUpStatusRequest {
    private String salesBillNo;
    private Integer chargeUpStatus;
    private Long groupId;
    private String chargeUpNo;
}
