/*
 * Login reply from the user center: a code, a message and the data text.
 */
package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;

/**
 * 用户中心登录返回，code为1时data为token
 */
@Data
public class MsResponse {
    private Integer code;
    private String message;
    private String data;
}
