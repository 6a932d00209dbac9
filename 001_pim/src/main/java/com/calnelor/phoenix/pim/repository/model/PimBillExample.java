/*
 * Query-criteria holder for bill lookups. BaseExample obtains its Criteria through the overridden
 * newCriteria. Each Criteria method forwards its single argument to the inherited add and returns
 * the Criteria, so calls can be chained.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimBillExample extends BaseExample<PimBillExample.Criteria> {

    /**
     * Protected factory hook through which the base class gets this Criteria subtype; each call
     * returns a new instance.
     */
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andAccountantNoEqualTo(String value) { return add(value); }
        public Criteria andBillNoEqualTo(String value) { return add(value); }
        public Criteria andBussinessTypeEqualTo(Integer value) { return add(value); }
        public Criteria andGroupIdEqualTo(Long value) { return add(value); }
        /**
         * The List variants pass the whole list to add as one argument, just as the scalar
         * variants pass one value.
         */
        public Criteria andIdIn(List<Long> value) { return add(value); }
        public Criteria andOrgIdIn(List<Long> value) { return add(value); }
    }
}
