// Stand-in for the ucenter external service's client model: the org found.
package com.calnelor.ucenter.external.client.model;

import lombok.Data;

@Data
public class GetOrgInfoResponse {
    private Integer code;
    private OrgModel result;
}
