/*
 * Criteria builder for business-tag queries. newCriteria supplies the subtype, and its two methods
 * each pass one scalar value to the inherited add and return the Criteria.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimBusinessTagExample extends BaseExample<PimBusinessTagExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andInvoiceIdEqualTo(Long value) { return add(value); }
        public Criteria andOriginEqualTo(Integer value) { return add(value); }
    }
}
