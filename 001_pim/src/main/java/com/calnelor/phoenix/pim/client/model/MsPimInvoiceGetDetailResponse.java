/*
 * Holds a code and message, with the invoice's detail rows as MsPimInvoiceDetailRow entries.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票明细查询响应
 */
@Data
public class MsPimInvoiceGetDetailResponse {
    private Integer code;
    private String message;
    private List<MsPimInvoiceDetailRow> result;
}
