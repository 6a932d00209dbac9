/*
 * Criteria builder for covering-warrant searches. It offers equality filters on status codes and
 * text fields, list filters on ids and org ids, and a pair of BigDecimal bounds on the total
 * amount. BaseExample creates the Criteria through newCriteria, and each method forwards its
 * argument to add and returns the Criteria for chaining.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceCoveringWarrantExample extends BaseExample<PimInvoiceCoveringWarrantExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andAuditStatusEqualTo(Integer value) { return add(value); }
        public Criteria andChargeUpStatusEqualTo(Integer value) { return add(value); }
        public Criteria andContractNoEqualTo(String value) { return add(value); }
        public Criteria andCustomNameEqualTo(String value) { return add(value); }
        public Criteria andDeductionMonthEqualTo(String value) { return add(value); }
        public Criteria andGroupIdEqualTo(Long value) { return add(value); }
        /**
         * Both List filters, on ids and on org ids, hand the whole List<Long> to add as one
         * argument.
         */
        public Criteria andIdIn(List<Long> value) { return add(value); }
        public Criteria andIssuingDateEqualTo(String value) { return add(value); }
        public Criteria andOrgIdIn(List<Long> value) { return add(value); }
        public Criteria andPayeeSubjectEqualTo(String value) { return add(value); }
        public Criteria andPayerNameEqualTo(String value) { return add(value); }
        public Criteria andPickLoadCodeEqualTo(String value) { return add(value); }
        public Criteria andTaxBillNoEqualTo(String value) { return add(value); }
        /**
         * The bounds are BigDecimal, like totalAmount in the entity, so a value such as 100.10
         * keeps its exact scale instead of becoming a binary double.
         */
        public Criteria andTotalAmountGreaterThanOrEqualTo(BigDecimal value) { return add(value); }
        public Criteria andTotalAmountLessThanOrEqualTo(BigDecimal value) { return add(value); }
    }
}
