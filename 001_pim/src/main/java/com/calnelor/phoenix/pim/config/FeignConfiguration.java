/*
 * Creates two Feign clients for the gateway URL from OpenapiSettings, sharing one setup: Jackson
 * encoding, full request logging and 2-second timeouts. MiddlegroundGatewayApi is built plain.
 * OrgQueryApi gets an interceptor that, on every request, asks TokenCache for a token and sends it
 * as the x-app-token header. On a Redis miss, TokenCache fetches a token through
 * MiddlegroundGatewayApi, so that client must stay without the token interceptor, or fetching a
 * token would itself need a token.
 */
package com.calnelor.phoenix.pim.config;

import com.calnelor.phoenix.cache.util.RedisUtil;
import com.calnelor.phoenix.pim.client.MiddlegroundGatewayApi;
import com.calnelor.phoenix.pim.client.OrgQueryApi;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.data.po.GatewayRequest;
import com.calnelor.phoenix.pim.data.po.GatewayResponse;

import feign.Feign;
import feign.Request;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;
import feign.slf4j.Slf4jLogger;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Configuration
public class FeignConfiguration {

    private static final Logger log = LoggerFactory.getLogger(FeignConfiguration.class);
    private static final String TOKEN_HEADER_NAME = "x-app-token";
    private final String clientId;
    private final String secret;
    private final String requestUrl;

    public FeignConfiguration(OpenapiSettings properties) {
        clientId = properties.getMiddleClientId();
        secret = properties.getMiddleSecret();
        requestUrl = properties.getMiddleUrl();
        log.info("clientId={},url={}", clientId, requestUrl);
    }

    /**
     * tokenCache is read only inside the interceptor, so null is allowed when addHeader is false.
     */
    private <T> T builder(Class<T> apiClass, boolean addHeader, TokenCache tokenCache) {
        // Request.Options(2000, 2000) means a 2000 ms connect timeout and a 2000 ms read timeout.
        final Feign.Builder builder = Feign.builder()
                .encoder(new JacksonEncoder())
                .decoder(new JacksonDecoder())
                .logLevel(feign.Logger.Level.FULL)
                .logger(new Slf4jLogger(apiClass))
                .options(new Request.Options(2000, 2000));
        if (addHeader) {
            builder.requestInterceptor(requestTemplate -> {
                // Runs per request: a cache hit costs one Redis read, while a miss adds a gateway
                // call before this request is sent.
                String token = tokenCache.getToken(clientId, secret);
                if (StringUtils.isNotBlank(token)) {
                    requestTemplate.header(TOKEN_HEADER_NAME, token);
                } else {
                    // A blank token does not stop the request; it goes out without the header.
                    log.error("FeignInterceptor:访问内部服务未设置头信息");
                }
            });
        }
        return builder.target(apiClass, requestUrl);
    }

    @Bean
    public MiddlegroundGatewayApi middlegroundGatewayApi() {
        return builder(MiddlegroundGatewayApi.class, false, null);
    }

    @Bean
    public OrgQueryApi orgQueryApi(TokenCache tokenCache) {
        return builder(OrgQueryApi.class, true, tokenCache);
    }

    @Component
    public static class TokenCache {
        private static final String CACHE_PREFIX = "mg_gateway_token_";
        private static final long SECONDS_PER_HOUR = 60 * 60;
        private final RedisUtil redisUtil;
        private final MiddlegroundGatewayApi middlegroundGatewayApi;
        @Autowired
        public TokenCache(RedisUtil redisUtil, MiddlegroundGatewayApi middlegroundGatewayApi) {
            this.redisUtil = redisUtil;
            this.middlegroundGatewayApi = middlegroundGatewayApi;
        }

        private String getCache(String dataKey) {
            // An absent key gives null, not the text "null", since map is skipped on an empty
            // Optional.
            return Optional.ofNullable(redisUtil.get(dataKey)).map(Object::toString).orElse(null);
        }

        private void setCache(String dataKey, String value) {
            try {
                // Write errors are logged and swallowed, so getToken still returns the fetched
                // token; the next call then misses and fetches again.
                redisUtil.set(dataKey, value, SECONDS_PER_HOUR);
            } catch (Exception e) {
                log.error("set cache error:{}", e.getMessage());
            }
        }

        /**
         * Client id "abc" gives the key "mg_gateway_token_abc_invoice", so each client id caches
         * its own token. A failed gateway response is logged and yields null, which the
         * interceptor treats as blank.
         */
        public String getToken(String clientId, String secret) {
            String cacheKey = new StringBuilder()
                    .append(CACHE_PREFIX)
                    .append(clientId).append("_")
                    .append("invoice")
                    .toString();
            String cacheToken = getCache(cacheKey);
            log.info("cacheKey={},cacheTokenPresent={}", cacheKey, StringUtils.isNotEmpty(cacheToken));
            if (StringUtils.isNotEmpty(cacheToken)) {
                return cacheToken;
            }
            // 缓存中不存在，重新获取
            GatewayRequest request = new GatewayRequest(clientId, secret);
            GatewayResponse response = middlegroundGatewayApi.getToken(request);
            log.info("FeignInterceptor:{},{}", request, response);
            if (response.isSuccess()) {
                setCache(cacheKey, response.getData());
                return response.getData();
            } else {
                log.error("查询网关token失败，response={}", response);
            }
            return null;
        }
    }
}
