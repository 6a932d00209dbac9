/*
 * Criteria builder for inbound responses that filters on id, currentNum (exact or upper bound) and
 * a not-equal response status. newCriteria supplies the subtype, and each method forwards its
 * value to add and returns the Criteria.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceInRespExample extends BaseExample<PimInvoiceInRespExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andCurrentNumEqualTo(Integer value) { return add(value); }
        public Criteria andCurrentNumLessThanOrEqualTo(Integer value) { return add(value); }
        public Criteria andIdEqualTo(Long value) { return add(value); }
        public Criteria andRespStatusNotEqualTo(Integer value) { return add(value); }
    }
}
