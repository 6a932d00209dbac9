/*
 * Generic reply with a code, a message and a text result. Only code and message have fluent
 * setters, so result is set through the Lombok setter.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 通用操作响应
 */
@Data
public class MsPimInvoiceResponse {
    private Integer code;
    private String message;
    private String result;

    public MsPimInvoiceResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceResponse message(String message) {
        this.message = message;
        return this;
    }
}
