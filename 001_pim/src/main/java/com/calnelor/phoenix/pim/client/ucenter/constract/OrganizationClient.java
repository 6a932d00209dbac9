package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgResponse;
import com.calnelor.phoenix.pim.common.feign.ApiClient;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * 用户中心组织接口
 * The path sits next to the org query of OrgQueryApi. The parameters go into the query string
 * through ParamsBodyToQueryInterceptor.
 */
public interface OrganizationClient extends ApiClient.Api {
    /**
     * GET /api/global/v2/tenant/orgs?status=1&rootOrg=true&tenantId={tenantId}
     */
    @RequestLine("GET /api/global/v2/tenant/orgs")
    @Headers("Accept: application/json")
    MsOrgResponse getTenantOrganization(@Param("status") int status, @Param("rootOrg") Boolean rootOrg,
                                        @Param("tenantId") Long tenantId);
}
