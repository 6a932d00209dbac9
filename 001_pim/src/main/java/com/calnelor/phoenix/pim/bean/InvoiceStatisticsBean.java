/*
 * Holds one status value with two summed amounts. The no-argument constructor is private, so code
 * outside the class builds it with the all-arguments constructor.
 */
package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class InvoiceStatisticsBean {
    private Integer status;

    private BigDecimal amountWithTaxSum;

    private BigDecimal occupationAmountSum;
}
