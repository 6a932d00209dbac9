package com.calnelor.phoenix.pim.data.po;

import lombok.Data;

/**
 * 中台网关登录返回，data为token
 */
@Data
public class GatewayResponse {
    private Integer code;
    private String message;
    private String data;

    /**
     * Code 1 is success, as for every other response of the platform.
     */
    public boolean isSuccess() {
        return Integer.valueOf(1).equals(code);
    }
}
