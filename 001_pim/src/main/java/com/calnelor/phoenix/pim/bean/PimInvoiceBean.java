/*
 * Carries an invoice id with its hang state, auth tax period, effective tax amount and auth use.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 发票挂起信息
 */
@Data
public class PimInvoiceBean {
    private Long id;
    private Integer hangStatus;
    private String hangRemark;
    private String authTaxPeriod;
    /**
     * Held as a String, not a number.
     */
    private String effectiveTaxAmount;
    private Integer authUse;
}
