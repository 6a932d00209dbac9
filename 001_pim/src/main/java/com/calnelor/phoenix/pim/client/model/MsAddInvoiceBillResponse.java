/*
 * Response holding a status code, a message and a single Long result.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 新增发票/单据响应
 */
@Data
public class MsAddInvoiceBillResponse {
    private Integer code;
    private String message;
    private Long result;
}
