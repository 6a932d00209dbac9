// Stand-in for the ucenter external service's client model: one page of orgs.
package com.calnelor.ucenter.external.client.model;

import java.util.List;

import lombok.Data;

@Data
public class GetOrgListResponse {
    private Integer code;
    private List<OrgModel> result;
    private Long total;
}
