/*
 * Pairs an Integer code with the detail wrapper, null until set.
 */
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验发票明细查询结果
 */
@Data
public class MsInvoiceDetailsResult {
    private Integer code;
    private MsInvoiceDetails result;
}
