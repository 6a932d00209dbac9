/*
 * Criteria builder for bill-relation queries that offers both single-id and list forms for bill
 * and invoice ids. newCriteria supplies the subtype, and every method forwards its argument to add
 * and returns the Criteria for chaining.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimBillReleExample extends BaseExample<PimBillReleExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        /**
         * The EqualTo and In methods for the same id differ only in argument type: Long versus
         * List<Long>.
         */
        public Criteria andBillIdEqualTo(Long value) { return add(value); }
        public Criteria andBillIdIn(List<Long> value) { return add(value); }
        public Criteria andBussinessTypeEqualTo(Integer value) { return add(value); }
        public Criteria andInvoiceIdEqualTo(Long value) { return add(value); }
        public Criteria andInvoiceIdIn(List<Long> value) { return add(value); }
        public Criteria andOrgIdIn(List<Long> value) { return add(value); }
    }
}
