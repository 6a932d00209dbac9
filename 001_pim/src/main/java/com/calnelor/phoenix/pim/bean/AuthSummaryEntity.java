/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these summary fields.
 */
package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class AuthSummaryEntity {
    private String purchaserTaxNo;
    private String invoiceType;
    private String authTaxPeriod;
    private String purchaserName;
    private Integer invoiceTotal;
    /**
     * BigDecimal keeps summed tax amounts exact.
     */
    private BigDecimal taxAmountTotal;
    private Integer status;
}
