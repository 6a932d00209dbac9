/*
 * Criteria builder for customs searches. It offers equality filters on text fields, id and org-id
 * lists, String bounds on the declare date and BigDecimal bounds on the total amount. BaseExample
 * gets its Criteria from newCriteria, and every method forwards its one argument to add and
 * returns the Criteria for chaining.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceCustomsExample extends BaseExample<PimInvoiceCustomsExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andContractNoEqualTo(String value) { return add(value); }
        public Criteria andCustomsCodeEqualTo(String value) { return add(value); }
        /**
         * These bounds are Strings, matching declareDate in the entity, so any ordering they
         * express is textual rather than by date.
         */
        public Criteria andDeclareDateGreaterThanOrEqualTo(String value) { return add(value); }
        public Criteria andDeclareDateLessThanOrEqualTo(String value) { return add(value); }
        public Criteria andDeliveryNoEqualTo(String value) { return add(value); }
        public Criteria andExportPortEqualTo(String value) { return add(value); }
        /**
         * The id and org-id filters pass a whole List<Long> to add as a single argument.
         */
        public Criteria andIdIn(List<Long> value) { return add(value); }
        public Criteria andOrgIdIn(List<Long> value) { return add(value); }
        public Criteria andSendNameEqualTo(String value) { return add(value); }
        public Criteria andTotalAmountGreaterThanOrEqualTo(BigDecimal value) { return add(value); }
        public Criteria andTotalAmountLessThanOrEqualTo(BigDecimal value) { return add(value); }
    }
}
