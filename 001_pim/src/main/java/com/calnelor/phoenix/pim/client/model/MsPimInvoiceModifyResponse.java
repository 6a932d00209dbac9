/*
 * Response of only a code and a message. code() and message() return this, so a reply can be built
 * as new MsPimInvoiceModifyResponse().code(c).message(m).
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票修改响应
 */
@Data
public class MsPimInvoiceModifyResponse {
    private Integer code;
    private String message;

    public MsPimInvoiceModifyResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceModifyResponse message(String message) {
        this.message = message;
        return this;
    }
}
