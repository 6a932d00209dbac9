/*
 * Reports how one invoice fared in an operation: its id, code and number, a success flag and a
 * remark. The fluent setters return this, so entries for MsPimInvoiceOperateResponse can be built
 * inline.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 单张发票操作结果
 */
@Data
public class MsPimInvoiceOperateResult {
    private Long invoiceId;
    private String invoiceCode;
    private String invoiceNo;
    /**
     * This is a boxed Boolean that stays null until it is set, so Boolean.TRUE.equals is safer to
     * test with than unboxing.
     */
    private Boolean isSuccess;
    private String remark;

    public MsPimInvoiceOperateResult invoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
        return this;
    }

    public MsPimInvoiceOperateResult invoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
        return this;
    }

    public MsPimInvoiceOperateResult invoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
        return this;
    }

    public MsPimInvoiceOperateResult isSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    public MsPimInvoiceOperateResult remark(String remark) {
        this.remark = remark;
        return this;
    }
}
