/*
 * Builds the user-center API clients as Spring beans, all aimed at one base URL from
 * configuration. accessClient is built with no interceptor. Each of the other four clients gets an
 * AccessTokenInterceptor made from accessClient() plus the configured client id and secret. The
 * organization, user and tenant clients also get a ParamsBodyToQueryInterceptor. Spring proxies
 * @Configuration classes by default, so the repeated accessClient() calls inside other bean
 * methods return the one container-managed AccessClient rather than new instances.
 */
package com.calnelor.phoenix.pim.config;

import com.calnelor.phoenix.pim.client.ucenter.constract.AccessClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.OrganizationClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.SmsEmailClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.TenantClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.UserClient;
import com.calnelor.phoenix.pim.common.feign.AccessTokenInterceptor;
import com.calnelor.phoenix.pim.common.feign.ApiClient;
import com.calnelor.phoenix.pim.common.feign.ParamsBodyToQueryInterceptor;

import feign.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ApiConfiguration {
    private static final Logger log = LoggerFactory.getLogger(ApiConfiguration.class);

    /**
     * Each of the three settings falls back to the value after the colon when the property is
     * absent, so the context starts even if none is configured.
     */
    @Value("${openapi.setting.middleUrl:http://usercenter.example}")
    private String userCenterUrl;
    @Value("${openapi.setting.middleClientId:your-client-id}")
    private String clientId;
    @Value("${openapi.setting.middleSecret:your-secret}")
    private String secret;

    @Bean
    public AccessClient accessClient() {
        // This is the only client built without an interceptor, and it keeps the default
        // Request.Options like the rest.
        return new ApiClient(new Request.Options())
                .basePath(userCenterUrl)
                .buildClient(AccessClient.class);
    }

    @Bean
    public SmsEmailClient smsEmailClient() {
        return new ApiClient(new Request.Options())
                .basePath(userCenterUrl)
                .requestInterceptor(new AccessTokenInterceptor(accessClient(), clientId, secret))
                .buildClient(SmsEmailClient.class);
    }


    @Bean
    public OrganizationClient orgClient() {
        // Each bean gets its own ApiClient and its own interceptor objects; only the AccessClient
        // passed in is shared.
        return new ApiClient(new Request.Options())
                .basePath(userCenterUrl)
                .requestInterceptor(new AccessTokenInterceptor(accessClient(), clientId, secret))
                .requestInterceptor(new ParamsBodyToQueryInterceptor())
                .buildClient(OrganizationClient.class);
    }

    @Bean
    public UserClient userClient() {
        return new ApiClient(new Request.Options())
                .basePath(userCenterUrl)
                .requestInterceptor(new AccessTokenInterceptor(accessClient(), clientId, secret))
                .requestInterceptor(new ParamsBodyToQueryInterceptor())
                .buildClient(UserClient.class);
    }

    @Bean
    public TenantClient tenantClient() {
        return new ApiClient(new Request.Options())
                .basePath(userCenterUrl)
                .requestInterceptor(new AccessTokenInterceptor(accessClient(), clientId, secret))
                .requestInterceptor(new ParamsBodyToQueryInterceptor())
                .buildClient(TenantClient.class);
    }
}
