/*
 * Collects MsPimInvoiceParam conditions into one group through a fluent add method.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 查询条件组（组内为与条件）
 */
@Data
public class MsPimInvoiceParamGroup {
    private List<MsPimInvoiceParam> params;

    public MsPimInvoiceParamGroup addParamsItem(MsPimInvoiceParam paramsItem) {
        // The list is created on the first add, so a group that never got an item keeps params
        // null instead of an empty list.
        if (this.params == null) {
            this.params = new ArrayList<>();
        }
        this.params.add(paramsItem);
        return this;
    }
}
