/*
 * Wraps the reply to an invoice operation: an overall code and message, plus one
 * MsPimInvoiceOperateResult per invoice in result.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票操作响应（含逐张结果）
 */
@Data
public class MsPimInvoiceOperateResponse {
    private Integer code;
    private String message;
    private List<MsPimInvoiceOperateResult> result;

    public MsPimInvoiceOperateResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceOperateResponse message(String message) {
        this.message = message;
        return this;
    }

    /**
     * Keeps the given list reference as it is, so passing null leaves result null and readers have
     * to check before they iterate.
     */
    public MsPimInvoiceOperateResponse result(List<MsPimInvoiceOperateResult> result) {
        this.result = result;
        return this;
    }
}
