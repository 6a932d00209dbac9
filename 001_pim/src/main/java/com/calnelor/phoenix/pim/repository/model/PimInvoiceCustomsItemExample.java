/*
 * Criteria builder for customs line items that filters by one customsId or by a list of them.
 * newCriteria supplies the subtype, and both methods forward their argument to add.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceCustomsItemExample extends BaseExample<PimInvoiceCustomsItemExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andCustomsIdEqualTo(Long value) { return add(value); }
        public Criteria andCustomsIdIn(List<Long> value) { return add(value); }
    }
}
