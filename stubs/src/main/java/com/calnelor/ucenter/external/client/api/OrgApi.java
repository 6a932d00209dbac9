// Stand-in for the ucenter external service's client API (phoenix-ucenterexternal-service): the org endpoints pim calls.
package com.calnelor.ucenter.external.client.api;

import com.calnelor.ucenter.external.client.model.GetOrgInfoRequest;
import com.calnelor.ucenter.external.client.model.GetOrgInfoResponse;
import com.calnelor.ucenter.external.client.model.GetOrgListRequest;
import com.calnelor.ucenter.external.client.model.GetOrgListResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/org/{method}.
 */
public interface OrgApi {

    @PostMapping("/org/getOrgInfo")
    GetOrgInfoResponse getOrgInfo(@RequestBody GetOrgInfoRequest body);

    @PostMapping("/org/getOrgList")
    GetOrgListResponse getOrgList(@RequestBody GetOrgListRequest body);
}
