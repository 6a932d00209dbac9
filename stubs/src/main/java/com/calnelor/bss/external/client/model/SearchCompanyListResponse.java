// Stand-in for the bss external service's client model: the companies found.
package com.calnelor.bss.external.client.model;

import java.util.List;

import lombok.Data;

@Data
public class SearchCompanyListResponse {
    private Integer code;
    private List<CompanyModel> result;
}
