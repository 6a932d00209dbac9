/*
 * Builds Feign client proxies that encode and decode JSON with Gson, log through SLF4J and use the
 * given request options. Set basePath and the interceptors first, then call buildClient. Each
 * build targets the base path in effect at that moment.
 */
package com.calnelor.phoenix.pim.common.feign;

import feign.Feign;
import feign.Request;
import feign.RequestInterceptor;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;
import feign.slf4j.Slf4jLogger;

/**
 * ApiClient class.
 */
public class ApiClient {

    /**
     * Used only when basePath is never called.
     */
    private String basePath = "http://localhost:8090";

    private Feign.Builder feignBuilder;

    public ApiClient(Request.Options options) {
        feignBuilder = Feign.builder()
                .encoder(new GsonEncoder())
                .decoder(new GsonDecoder())
                .options(options)
                .logger(new Slf4jLogger());
    }

    public ApiClient basePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public ApiClient requestInterceptor(RequestInterceptor requestInterceptor) {
        // Interceptors accumulate on the one shared builder, so they apply to every client built
        // afterwards.
        feignBuilder.requestInterceptor(requestInterceptor);
        return this;
    }

    public <T extends Api> T buildClient(Class<T> clientClass) {
        // Only interfaces extending Api can be passed here.
        return feignBuilder.target(clientClass, basePath);
    }

    public interface Api {
    }
}
