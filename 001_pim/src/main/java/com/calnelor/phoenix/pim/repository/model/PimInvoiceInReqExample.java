/*
 * Criteria builder for inbound-request lookups. It filters on id, invoice code and number, source
 * and processing status (the last two in equal and not-equal forms), currentNum as an exact value
 * or upper bound, and a createTime upper bound. Each method forwards its argument to add and
 * returns the Criteria.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceInReqExample extends BaseExample<PimInvoiceInReqExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andCurrentNumEqualTo(Integer value) { return add(value); }
        public Criteria andCurrentNumLessThanOrEqualTo(Integer value) { return add(value); }
        /**
         * Takes a java.util.Date, matching createTime in the entity, unlike the String date bounds
         * used by the customs criteria.
         */
        public Criteria andCreateTimeLessThanOrEqualTo(Date value) { return add(value); }
        public Criteria andIdEqualTo(Long value) { return add(value); }
        public Criteria andInvoiceCodeEqualTo(String value) { return add(value); }
        public Criteria andInvoiceNoEqualTo(String value) { return add(value); }
        public Criteria andProcessStatusEqualTo(Integer value) { return add(value); }
        public Criteria andProcessStatusNotEqualTo(Integer value) { return add(value); }
        public Criteria andReqFromEqualTo(Integer value) { return add(value); }
        public Criteria andReqFromNotEqualTo(Integer value) { return add(value); }
    }
}
