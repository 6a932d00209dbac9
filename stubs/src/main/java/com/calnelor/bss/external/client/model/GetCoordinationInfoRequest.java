// Stand-in for the bss external service's client model: the coordination query between two companies.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class GetCoordinationInfoRequest {
    private String appid;
    private String rid;
    private Long purchaserGroupId;
    private Long purchaserCompanyId;
    private Long sellerGroupId;
    private Long sellerCompanyId;
    private String coordinationType;
}
