/*
 * Holds four totals (without tax, with tax, tax and effective tax), each kept as text.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 金额合计
 */
@Data
public class MsInvoiceAmountAggregation {
    private String amountWithoutTaxSum;
    private String amountWithTaxSum;
    private String taxAmountSum;
    private String effectiveTaxAmountSum;
}
