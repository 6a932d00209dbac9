/*
 * Response that lists template files. code(), message() and result() each set one field and return
 * this, alongside the void setters that Lombok generates.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 付款状态修改模板下载响应
 */
@Data
public class MsModifyPaymentStatusTemplateResponse {
    private Integer code;
    private String message;
    private List<MsModifyPaymentStatusTemplateModel> result;

    public MsModifyPaymentStatusTemplateResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsModifyPaymentStatusTemplateResponse message(String message) {
        this.message = message;
        return this;
    }

    /**
     * Stores the list reference exactly as passed, so passing null leaves result null.
     */
    public MsModifyPaymentStatusTemplateResponse result(List<MsModifyPaymentStatusTemplateModel> result) {
        this.result = result;
        return this;
    }
}
