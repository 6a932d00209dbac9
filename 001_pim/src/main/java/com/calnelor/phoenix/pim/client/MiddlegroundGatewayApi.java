/*
 * Posts a JSON login request for a gateway token. Its plain Feign annotations mean it is built
 * with Feign's own builder.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.pim.data.po.GatewayRequest;
import com.calnelor.phoenix.pim.data.po.GatewayResponse;

import feign.Headers;
import feign.RequestLine;

public interface MiddlegroundGatewayApi {
    @RequestLine("POST /api/client/login")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    GatewayResponse getToken(GatewayRequest request);
}
