/*
 * Batch outcome holding a list of MsPimInvoiceMultiResult entries and three counts. Every field
 * has a fluent setter that returns this, so a complete reply is assembled in one chained
 * expression.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 批量操作响应
 */
@Data
public class MsPimInvoiceMultiResponse {
    private Integer code;
    private String message;
    /**
     * Nothing here derives one count from the others. For 10 items with 7 successes, the caller
     * sets totalNum 10, successNum 7 and also failNum 3 itself.
     */
    private Integer totalNum;
    private Integer successNum;
    private Integer failNum;
    private List<MsPimInvoiceMultiResult> result;

    public MsPimInvoiceMultiResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceMultiResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsPimInvoiceMultiResponse totalNum(Integer totalNum) {
        this.totalNum = totalNum;
        return this;
    }

    public MsPimInvoiceMultiResponse successNum(Integer successNum) {
        this.successNum = successNum;
        return this;
    }

    public MsPimInvoiceMultiResponse failNum(Integer failNum) {
        this.failNum = failNum;
        return this;
    }

    /**
     * Stores the list reference as passed, so the result entries are not counted against totalNum.
     */
    public MsPimInvoiceMultiResponse result(List<MsPimInvoiceMultiResult> result) {
        this.result = result;
        return this;
    }
}
