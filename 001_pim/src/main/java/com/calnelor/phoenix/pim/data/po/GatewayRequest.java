/*
 * Lombok data holder that pairs a client id with its secret.
 */
package com.calnelor.phoenix.pim.data.po;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 中台网关登录请求
 */
@Data
@AllArgsConstructor
public class GatewayRequest {
    private String clientId;
    private String secret;
}
