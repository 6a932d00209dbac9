/*
 * Registers a Spring MVC configurer whose interceptor hook adds nothing, so requests pass this
 * class without extra interceptors.
 */
package com.calnelor.phoenix.pim.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class PimWebMvcConfiguration implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // no interceptors registered
    }
}
