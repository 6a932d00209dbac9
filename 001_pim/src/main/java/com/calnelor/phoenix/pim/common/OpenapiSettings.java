/*
 * Holds the middle-platform gateway base URL and a client id and secret pair, the same shape as
 * MsLoginRequest.
 */
package com.calnelor.phoenix.pim.common;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 中台网关配置，绑定 openapi.setting.*（由 PimApplication 的 @EnableConfigurationProperties 注册）
 */
@Data
@ConfigurationProperties("openapi.setting")
public class OpenapiSettings {
    private String middleUrl;
    private String middleClientId;
    private String middleSecret;
}
