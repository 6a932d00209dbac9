/*
 * Publishes two Swagger 2 documentation groups, active in every profile except prod.
 */
package com.calnelor.phoenix.pim.config;

import static springfox.documentation.builders.PathSelectors.regex;
import static springfox.documentation.builders.RequestHandlerSelectors.withClassAnnotation;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * spring fox 配置
 */
@Profile({"!prod"})
@Configuration
@EnableSwagger2
public class SpringFoxConfiguration {

    @Bean
    public Docket imscApiV1Docket() {
        // Group "api-v1" accepts every path and does not narrow the handlers, so it lists all
        // endpoints, including those that also appear in "other".
        return new Docket(DocumentationType.SWAGGER_2)
                .select().paths(regex(".*"))
                .build()
                .groupName("api-v1");
    }

    @Bean
    public Docket imscRestDocket() {
        // Group "other" keeps only handlers on @RestController classes whose path does not match
        // /api-v1/.*, so "/api-v1/orders" is left out and "/orders" is kept.
        return new Docket(DocumentationType.SWAGGER_2)
                .select()
                .apis(withClassAnnotation(RestController.class))
                .paths(p -> !regex("/api-v1/.*").apply(p))
                .build()
                .groupName("other");
    }
}
