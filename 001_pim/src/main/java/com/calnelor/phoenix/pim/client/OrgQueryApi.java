/*
 * Looks up organizations by tax number. The taxNo argument fills the URL template beside fixed
 * status=1 and row=2000 parameters.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.pim.data.po.OrgResponse;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

public interface OrgQueryApi {
    @RequestLine("GET /api/global/v2/orgs?status=1&row=2000&taxNum={taxNo}")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    OrgResponse getOrgInfo(@Param("taxNo") String taxNo);
}
