/*
 * Response that wraps one MsInvoiceAmountAggregation. code(), message() and result() each assign
 * their field and return this, so a reply can be chained as new
 * MsInvoiceAmountAggregationResponse().code(c).message(m).result(r).
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票金额合计响应
 */
@Data
public class MsInvoiceAmountAggregationResponse {
    private Integer code;
    private String message;
    private MsInvoiceAmountAggregation result;

    public MsInvoiceAmountAggregationResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsInvoiceAmountAggregationResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsInvoiceAmountAggregationResponse result(MsInvoiceAmountAggregation result) {
        this.result = result;
        return this;
    }
}
