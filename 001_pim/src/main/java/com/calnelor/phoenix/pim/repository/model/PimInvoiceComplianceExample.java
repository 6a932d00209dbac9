/*
 * Criteria builder for compliance records that narrows by outer source code and outer id.
 * newCriteria supplies the subtype, and both methods forward their value to add and return the
 * Criteria.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceComplianceExample extends BaseExample<PimInvoiceComplianceExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andOuterFromEqualTo(Integer value) { return add(value); }
        public Criteria andOuterIdEqualTo(Long value) { return add(value); }
    }
}
