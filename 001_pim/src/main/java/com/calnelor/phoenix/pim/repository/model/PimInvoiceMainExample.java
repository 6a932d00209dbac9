/*
 * Criteria builder for main invoice queries. It covers update-time bounds, status codes in equal
 * and not-equal forms, list membership on ids, numbers, types and purchaser company and org ids,
 * and lower bounds on the recognition and tax invoice ids. BaseExample obtains its Criteria
 * through newCriteria. Every method forwards its one argument to add and returns the Criteria, so
 * filters can be chained.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;
import java.util.List;

import com.calnelor.phoenix.pim.repository.BaseExample;

public class PimInvoiceMainExample extends BaseExample<PimInvoiceMainExample.Criteria> {

    /**
     * Protected factory the base class uses to get this Criteria subtype; each call returns a new
     * instance.
     */
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    /**
     * The first two methods take Date arguments; the rest take Integer, String, Long or List
     * arguments, all passed to add unchanged.
     */
    public static class Criteria extends BaseExample.BaseCriteria<Criteria> {
        public Criteria andUpdateTimeGreaterThanOrEqualTo(Date value) { return add(value); }
        public Criteria andUpdateTimeLessThanOrEqualTo(Date value) { return add(value); }
        public Criteria andAuditStatusEqualTo(Integer value) { return add(value); }
        /**
         * The List parameter, here of Integer status codes, reaches add as one List object rather
         * than element by element.
         */
        public Criteria andAuthStatusIn(List<Integer> value) { return add(value); }
        public Criteria andBusinessTagEqualTo(String value) { return add(value); }
        public Criteria andBusinessTagNotIn(List<String> value) { return add(value); }
        public Criteria andBussinessNoEqualTo(String value) { return add(value); }
        public Criteria andChargeUpStatusEqualTo(Integer value) { return add(value); }
        public Criteria andChargeUpStatusNotEqualTo(Integer value) { return add(value); }
        public Criteria andComplianceStatusNotEqualTo(Integer value) { return add(value); }
        public Criteria andFreezeStatusNotEqualTo(Integer value) { return add(value); }
        /**
         * Arguments are boxed types, so a null passed by a caller reaches add as null; how that is
         * handled depends on add.
         */
        public Criteria andIdEqualTo(Long value) { return add(value); }
        public Criteria andIdIn(List<Long> value) { return add(value); }
        public Criteria andInvoiceCodeEqualTo(String value) { return add(value); }
        public Criteria andInvoiceNoEqualTo(String value) { return add(value); }
        public Criteria andInvoiceNoIn(List<String> value) { return add(value); }
        /**
         * Invoice type is matched as a String, in single or List form, unlike the Integer status
         * codes.
         */
        public Criteria andInvoiceTypeEqualTo(String value) { return add(value); }
        public Criteria andInvoiceTypeIn(List<String> value) { return add(value); }
        public Criteria andLoseStatusNotEqualTo(Integer value) { return add(value); }
        public Criteria andMatchStatusEqualTo(Integer value) { return add(value); }
        public Criteria andOriginFileEqualTo(Integer value) { return add(value); }
        public Criteria andPaymentStatusEqualTo(Integer value) { return add(value); }
        public Criteria andPaymentStatusNotEqualTo(Integer value) { return add(value); }
        /**
         * Purchaser company ids come in both In and NotIn forms, and each passes its List<Long>
         * whole to add.
         */
        public Criteria andPurchaserCompanyIdIn(List<Long> value) { return add(value); }
        public Criteria andPurchaserCompanyIdNotIn(List<Long> value) { return add(value); }
        public Criteria andPurchaserGroupIdEqualTo(Long value) { return add(value); }
        public Criteria andPurchaserOrgIdIn(List<Long> value) { return add(value); }
        /**
         * The recognition and tax invoice id bounds take a single Long, like the plain id equality
         * method.
         */
        public Criteria andRecogInvoiceIdGreaterThan(Long value) { return add(value); }
        public Criteria andRedStatusEqualTo(Integer value) { return add(value); }
        public Criteria andRetreatStatusNotEqualTo(Integer value) { return add(value); }
        public Criteria andSaleConfirmStatusEqualTo(Integer value) { return add(value); }
        public Criteria andSaleConfirmStatusNotEqualTo(Integer value) { return add(value); }
        public Criteria andSellerSyncStatusNotEqualTo(Integer value) { return add(value); }
        public Criteria andSignForStatusEqualTo(Integer value) { return add(value); }
        public Criteria andStatusEqualTo(Integer value) { return add(value); }
        public Criteria andStatusNotEqualTo(Integer value) { return add(value); }
        public Criteria andTaxInvoiceIdEqualTo(Long value) { return add(value); }
        public Criteria andTaxInvoiceIdGreaterThan(Long value) { return add(value); }
        public Criteria andTitleOkFlagNotEqualTo(Integer value) { return add(value); }
        public Criteria andVeriStatusEqualTo(Integer value) { return add(value); }
        public Criteria andWarnHandleStatusEqualTo(Integer value) { return add(value); }
        public Criteria andWarnHandleStatusNotEqualTo(Integer value) { return add(value); }
    }
}
