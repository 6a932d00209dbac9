/*
 * Criteria builder for dictionary entries that filters by one camel-case field name or by a list
 * of names. newCriteria supplies the subtype, and each method passes its argument to add and
 * returns the Criteria.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceCustomDictExample extends BaseExample<PimInvoiceCustomDictExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andFieldCamelCaseEqualTo(String value) { return add(value); }
        public Criteria andFieldCamelCaseIn(List<String> value) { return add(value); }
    }
}
