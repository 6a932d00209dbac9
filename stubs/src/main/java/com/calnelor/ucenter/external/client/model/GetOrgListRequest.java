// Stand-in for the ucenter external service's client model: the org list query.
package com.calnelor.ucenter.external.client.model;

import lombok.Data;

@Data
public class GetOrgListRequest {
    private String appid;
    private String rid;
    private Long groupID;
    private Integer singleOrgType;
    private Long userID;
    private Integer page;
    private Integer row;
}
