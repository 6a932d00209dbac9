/*
 * Export response that holds only a code and a message. The fluent code() and message() setters
 * return this, so a reply can be built in one chained expression.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 报关单/缴款书页面导出响应
 */
@Data
public class MsCustomsPageResponse {
    private Integer code;
    private String message;

    public MsCustomsPageResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsCustomsPageResponse message(String message) {
        this.message = message;
        return this;
    }
}
