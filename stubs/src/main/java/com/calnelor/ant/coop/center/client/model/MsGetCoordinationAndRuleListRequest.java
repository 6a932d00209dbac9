// Stand-in for the coop center's client model: the coordination query between two companies.
package com.calnelor.ant.coop.center.client.model;

import lombok.Data;

@Data
public class MsGetCoordinationAndRuleListRequest {
    private Long sellerCompanyId;
    private Long sellerTenantId;
    private Long purchaserCompanyId;
    private Long purchaserTenantId;
    private Boolean returnRule;
}
