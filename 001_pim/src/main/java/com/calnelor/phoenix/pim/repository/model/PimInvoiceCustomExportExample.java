/*
 * Criteria builder for export-column settings with three Long filters: group, page and user.
 * newCriteria supplies the subtype, and each method forwards its value to add and returns the
 * Criteria for chaining.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceCustomExportExample extends BaseExample<PimInvoiceCustomExportExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andGroupIdEqualTo(Long value) { return add(value); }
        public Criteria andPageIdEqualTo(Long value) { return add(value); }
        public Criteria andUserIdEqualTo(Long value) { return add(value); }
    }
}
