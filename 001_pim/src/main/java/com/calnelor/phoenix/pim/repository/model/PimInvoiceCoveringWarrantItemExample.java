/*
 * Criteria builder for warrant lines that filters by one coveringId or by a list of them.
 * newCriteria supplies the subtype, and both methods forward their argument to add and return the
 * Criteria.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceCoveringWarrantItemExample extends BaseExample<PimInvoiceCoveringWarrantItemExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andCoveringIdEqualTo(Long value) { return add(value); }
        public Criteria andCoveringIdIn(List<Long> value) { return add(value); }
    }
}
