/*
 * Feign contract for the user-center login call. It posts a client id and secret as JSON and gets
 * back an MsResponse that carries a code and, on success, the token text.
 */
package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.ucenter.model.MsLoginRequest;
import com.calnelor.phoenix.pim.client.ucenter.model.MsResponse;
import com.calnelor.phoenix.pim.common.feign.ApiClient;

import feign.Headers;
import feign.RequestLine;

/**
 * 用户中心登录接口
 * Uses the same login endpoint as MiddlegroundGatewayApi.
 */
public interface AccessClient extends ApiClient.Api {
    /**
     * Feign encodes the request object as the body, so the client id and secret travel in the JSON
     * body rather than in headers.
     */
    @RequestLine("POST /api/client/login")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    MsResponse login(MsLoginRequest request);
}
