/*
 * Query example for system-code rows: newCriteria supplies the nested Criteria type, whose two
 * equality methods each pass their value to BaseCriteria.add and return the criteria for chaining.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceSyscodeExample extends BaseExample<PimInvoiceSyscodeExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andSysCodeEqualTo(String value) { return add(value); }
        public Criteria andSysIdEqualTo(String value) { return add(value); }
    }
}
