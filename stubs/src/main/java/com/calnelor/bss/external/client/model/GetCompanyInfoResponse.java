// Stand-in for the bss external service's client model: the company found.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class GetCompanyInfoResponse {
    private Integer code;
    private CompanyModel result;
}
