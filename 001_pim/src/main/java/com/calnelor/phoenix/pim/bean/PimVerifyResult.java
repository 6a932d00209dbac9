/*
 * Reports one invoice's result code, message and verify id.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 发送查验结果
 */
@Data
public class PimVerifyResult {
    private Long invoiceId;
    private Integer code;
    private String message;
    private Long verifyId;
}
