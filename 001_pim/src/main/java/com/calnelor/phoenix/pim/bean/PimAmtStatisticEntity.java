/*
 * Holds three invoice amount totals: the tax sum, the total without tax and the total with tax.
 * Nothing here computes the totals or checks that the with-tax total equals the without-tax total
 * plus tax. Each field is null until set, and equals is not overridden, so two instances are equal
 * only if they are the same object.
 */
package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

/**
 * pim的金额统计model
 */
public class PimAmtStatisticEntity {

    /**
     * 税额总和
     */
    private BigDecimal taxAmountAll;

    /**
     * 不含税总额
     */
    private BigDecimal amountWithoutTaxAll;

    /**
     * 含税总额
     */
    private BigDecimal amountWithTaxAll;

    public BigDecimal getTaxAmountAll() {
        return taxAmountAll;
    }

    public void setTaxAmountAll(BigDecimal taxAmountAll) {
        this.taxAmountAll = taxAmountAll;
    }

    public BigDecimal getAmountWithoutTaxAll() {
        return amountWithoutTaxAll;
    }

    public void setAmountWithoutTaxAll(BigDecimal amountWithoutTaxAll) {
        this.amountWithoutTaxAll = amountWithoutTaxAll;
    }

    public BigDecimal getAmountWithTaxAll() {
        return amountWithTaxAll;
    }

    public void setAmountWithTaxAll(BigDecimal amountWithTaxAll) {
        this.amountWithTaxAll = amountWithTaxAll;
    }
}
