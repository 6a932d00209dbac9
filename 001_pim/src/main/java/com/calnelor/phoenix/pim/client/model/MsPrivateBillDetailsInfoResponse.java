/*
 * Reply with a code and message, and the private bill details in result.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 对私单据详情响应
 */
@Data
public class MsPrivateBillDetailsInfoResponse {
    private Integer code;
    private String message;
    private MsBillInfo result;
}
