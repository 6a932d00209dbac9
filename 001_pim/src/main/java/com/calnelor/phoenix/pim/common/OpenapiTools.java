/*
 * Supplies the gateway token and the JSON headers that carry it. Both token methods go to the
 * injected token cache with the client id and secret from OpenapiSettings, so they return the same
 * value. getHttpHeaders does not fetch a token; callers pass one in.
 */
package com.calnelor.phoenix.pim.common;

import com.calnelor.phoenix.pim.config.FeignConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

/**
 * 中台网关 token 与请求头
 */
@Component
public class OpenapiTools {

    /**
     * Every header set built by getHttpHeaders carries the token under this exact name.
     */
    private static final String TOKEN_HEADER_NAME = "x-app-token";

    @Autowired
    OpenapiSettings openapiSettings;

    @Autowired
    FeignConfiguration.TokenCache tokenCache;

    /**
     * 中台网关 token（Redis 缓存一小时，见 FeignConfiguration.TokenCache）
     */
    public String queryMiddleToken() {
        return tokenCache.getToken(openapiSettings.getMiddleClientId(), openapiSettings.getMiddleSecret());
    }

    /**
     * 集成服务接口的 access_token：同一网关 token
     */
    public String getAccessToken() {
        return queryMiddleToken();
    }

    public HttpHeaders getHttpHeaders(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.set(TOKEN_HEADER_NAME, token);
        return headers;
    }
}
