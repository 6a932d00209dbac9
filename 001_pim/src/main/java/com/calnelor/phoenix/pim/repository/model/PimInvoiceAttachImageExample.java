/*
 * Criteria builder for attached-image queries that filters by a list of ids, one invoice id or one
 * image status. newCriteria supplies the subtype, and each method forwards its argument to add and
 * returns the Criteria.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceAttachImageExample extends BaseExample<PimInvoiceAttachImageExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andIdIn(List<Long> value) { return add(value); }
        public Criteria andInvoiceIdEqualTo(Long value) { return add(value); }
        public Criteria andImageStatusEqualTo(Integer value) { return add(value); }
    }
}
