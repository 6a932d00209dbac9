/*
 * Holds only a code and a message, with no result field.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 系统代码查询响应
 */
@Data
public class MsPimInvoiceGetSysCodeResponse {
    private Integer code;
    private String message;
}
