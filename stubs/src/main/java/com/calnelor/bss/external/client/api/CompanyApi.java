// Stand-in for the bss external service's client API (phoenix-bssexternal-service): company endpoints pim calls.
package com.calnelor.bss.external.client.api;

import com.calnelor.bss.external.client.model.GetCompanyInfoRequest;
import com.calnelor.bss.external.client.model.GetCompanyInfoResponse;
import com.calnelor.bss.external.client.model.SearchCompanyListRequest;
import com.calnelor.bss.external.client.model.SearchCompanyListResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/company/{method}.
 */
public interface CompanyApi {

    @PostMapping("/company/getCompanyInfo")
    GetCompanyInfoResponse getCompanyInfo(@RequestBody GetCompanyInfoRequest body);

    @PostMapping("/company/searchCompanyList")
    SearchCompanyListResponse searchCompanyList(@RequestBody SearchCompanyListRequest body);
}
