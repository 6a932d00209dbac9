/*
 * Login body for the user center: a client id and its secret, set together through the
 * all-arguments constructor.
 */
package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 用户中心登录请求
 */
@Data
@AllArgsConstructor
public class MsLoginRequest {
    private String clientId;
    private String secret;
}
