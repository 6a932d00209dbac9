/*
 * Reply to a full-field invoice query: a code, a message and a list of PimInvoiceMainFields rows,
 * each with every property of the invoice main entity. The fluent setters return this for
 * chaining.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票全字段查询响应
 */
@Data
public class PimFullFieldResponse {
    private Integer code;
    private String message;
    private List<PimInvoiceMainFields> result;

    public PimFullFieldResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public PimFullFieldResponse message(String message) {
        this.message = message;
        return this;
    }

    public PimFullFieldResponse result(List<PimInvoiceMainFields> result) {
        this.result = result;
        return this;
    }
}
