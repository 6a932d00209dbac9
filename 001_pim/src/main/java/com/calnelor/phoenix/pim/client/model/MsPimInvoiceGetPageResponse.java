/*
 * Page of MsPimInvoiceRow results plus a total. Each fluent setter assigns one field and returns
 * this, so a reply can be assembled in one chain.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票分页查询响应
 */
@Data
public class MsPimInvoiceGetPageResponse {
    private Integer code;
    private String message;
    private Integer total;
    private List<MsPimInvoiceRow> result;

    public MsPimInvoiceGetPageResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceGetPageResponse message(String message) {
        this.message = message;
        return this;
    }

    /**
     * total is set apart from result, so it need not equal result.size(); for example, total 230
     * can arrive alongside a 20-row page.
     */
    public MsPimInvoiceGetPageResponse total(Integer total) {
        this.total = total;
        return this;
    }

    public MsPimInvoiceGetPageResponse result(List<MsPimInvoiceRow> result) {
        this.result = result;
        return this;
    }
}
