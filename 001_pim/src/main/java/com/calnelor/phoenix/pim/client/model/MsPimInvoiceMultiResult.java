/*
 * Holds the outcome of a batch operation for one invoice: the invoice id, a result code and a
 * message. The fluent setters return this, so one result can be built in a single chained
 * expression.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 批量操作中单张发票的结果
 */
@Data
public class MsPimInvoiceMultiResult {
    private Long invoiceId;
    private Integer code;
    private String message;

    public MsPimInvoiceMultiResult invoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
        return this;
    }

    public MsPimInvoiceMultiResult code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceMultiResult message(String message) {
        this.message = message;
        return this;
    }
}
