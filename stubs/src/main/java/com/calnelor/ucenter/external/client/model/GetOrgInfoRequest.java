// Stand-in for the ucenter external service's client model: the org lookup by one key.
package com.calnelor.ucenter.external.client.model;

import lombok.Data;

@Data
public class GetOrgInfoRequest {
    private String appid;
    private String rid;
    private Long groupID;
    private DataTypeEnum dataType;
    private String dataValue;

    /**
     * Which org property dataValue holds.
     */
    public enum DataTypeEnum {
        COMPANYID
    }
}
