/*
 * Holds a code, a message, an Integer total and the result rows as MsOpsInvoiceListRow entries.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 运维发票查询响应
 */
@Data
public class MsOpsInvoiceQueryListResponse {
    private Integer code;
    private String message;
    private Integer total;
    private List<MsOpsInvoiceListRow> result;
}
