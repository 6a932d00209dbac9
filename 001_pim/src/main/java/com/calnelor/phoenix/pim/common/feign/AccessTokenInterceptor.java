/*
 * Feign interceptor that logs in to the user centre with a fixed client id and secret before each
 * outgoing request, and puts the returned token in the x-app-token header. No token is cached, so
 * every request makes its own login call.
 */
package com.calnelor.phoenix.pim.common.feign;

import com.calnelor.phoenix.pim.client.ucenter.constract.AccessClient;
import com.calnelor.phoenix.pim.client.ucenter.model.MsLoginRequest;
import com.calnelor.phoenix.pim.client.ucenter.model.MsResponse;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动登录用户中心获取access_token 认证拦截器类:AccessTokenInterceptor
 *
 */
public class AccessTokenInterceptor implements RequestInterceptor {
    private static final Logger log = LoggerFactory.getLogger(AccessTokenInterceptor.class);

    private final AccessClient accessClient;
    private final String clientId;
    private final String secret;

    public AccessTokenInterceptor(AccessClient accessClient, String clientId, String secret) {
        this.accessClient = accessClient;
        this.clientId = clientId;
        this.secret = secret;
    }

    @Override
    public void apply(RequestTemplate template) {
        // fetchToken returns null when login fails or throws, so the header value may be null
        // here.
        template.header("x-app-token", fetchToken());
    }


    private String fetchToken() {
        String token = null;
        try {
            MsResponse loginResponse = this.accessClient.login(new MsLoginRequest(clientId, secret));
            // A response code of 1 is the only success. Any other code leaves token null, and the
            // info line is still logged.
            if (1 == loginResponse.getCode()) {
                token = loginResponse.getData();
            }

            log.info("自动登录用户中心 clientId: {}", clientId);
        } catch (Exception e) {
            // Any exception is swallowed, including one from a null response, so the outgoing
            // request still goes ahead without a token.
            log.error("自动登录用户中心 clientId: {} 异常: {}", clientId, e);
        }

        return token;
    }
}
