package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.ucenter.model.MsTenantResponse;
import com.calnelor.phoenix.pim.common.feign.ApiClient;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * 用户中心租户接口
 * tenantCode goes into the query string through ParamsBodyToQueryInterceptor.
 */
public interface TenantClient extends ApiClient.Api {
    /**
     * GET /api/global/v2/tenants?tenantCode={tenantCode}
     */
    @RequestLine("GET /api/global/v2/tenants")
    @Headers("Accept: application/json")
    MsTenantResponse listTenants(@Param("tenantCode") String tenantCode);
}
