/*
 * Criteria builder for history rows that filters by action source and by invoice id. newCriteria
 * supplies the subtype, and both methods forward their value to add and return the Criteria.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceHistoryExample extends BaseExample<PimInvoiceHistoryExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andActionFromEqualTo(Integer value) { return add(value); }
        public Criteria andInvoiceIdEqualTo(Long value) { return add(value); }
    }
}
