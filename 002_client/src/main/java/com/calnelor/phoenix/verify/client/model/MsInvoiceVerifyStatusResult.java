/*
 * Pairs an Integer code with a list of per-invoice verify statuses.
 */
package com.calnelor.phoenix.verify.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票查验状态查询结果
 */
@Data
public class MsInvoiceVerifyStatusResult {
    private Integer code;
    private List<MsInvoiceVerifyStatus> result;
}
