/*
 * Extends the invoice main query example with a chainable way to name the columns to select.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

/**
 * 供 PimInvoiceMainDaoExt 使用：addField 指定要查询的列（下划线列名），offset / limit 继承自 Example。
 */
public class PimInvoiceMainExtExample extends PimInvoiceMainExample {

    /**
     * Returns this so calls chain, e.g. new
     * PimInvoiceMainExtExample().addField("id").addField("invoice_no").
     */
    public PimInvoiceMainExtExample addField(String field) {
        fields.add(field);
        return this;
    }
}
