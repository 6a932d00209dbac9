/*
 * Carries an MsListCoveringWarrantModel as its result. code() and message() chain by returning
 * this, while result is assigned through the Lombok setter setResult.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 缴款书分页查询响应
 */
@Data
public class MsPimInvoiceCoveringWarrantPageResponse {
    private Integer code;
    private String message;
    private MsListCoveringWarrantModel result;

    public MsPimInvoiceCoveringWarrantPageResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceCoveringWarrantPageResponse message(String message) {
        this.message = message;
        return this;
    }
}
