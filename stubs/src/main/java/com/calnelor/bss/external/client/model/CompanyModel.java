// Stand-in for the bss external service's client model: a company, copied by property name into pim's company model.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class CompanyModel {
    private Long companyId;
    private Long groupId;
    private String companyCode;
    private String companyName;
    private String companyPhone;
    private String groupCode;
    private String taxNum;
}
