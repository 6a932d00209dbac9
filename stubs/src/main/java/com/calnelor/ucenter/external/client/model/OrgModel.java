// Stand-in for the ucenter external service's client model: an org, copied by property name into pim's org model.
package com.calnelor.ucenter.external.client.model;

import lombok.Data;

@Data
public class OrgModel {
    private String companyNo;
    private String orgName;
    private Long orgStructId;
}
