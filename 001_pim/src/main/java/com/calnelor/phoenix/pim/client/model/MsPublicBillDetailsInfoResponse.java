/*
 * Reply with a code and message, and the public bill details in result.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 对公单据详情响应
 */
@Data
public class MsPublicBillDetailsInfoResponse {
    private Integer code;
    private String message;
    private MsBillInfo result;
}
