/*
 * Fields sent to verify one invoice. Lombok @Data gives the usual getters and void setters, and
 * each hand-written method with a field's own name sets that field and returns this, so a request
 * can be built in one chain.
 */
package com.calnelor.phoenix.verify.client.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 发票查验请求
 */
@Data
public class MsVerifyRequest {
    /**
     * The generated equals compares this BigDecimal with equals, so 100.0 and 100.00 make two
     * requests unequal.
     */
    private BigDecimal amountWithoutTax;
    private String checkCode;
    /**
     * Kept as text, with no date format checked here.
     */
    private String paperDrewDate;
    private String invoiceCode;
    private String invoiceNo;
    private Integer verifyOrig;
    private String purchaserTaxNo;
    private Long groupId;
    private Long operatorId;

    /**
     * Assigns the value as given, null included, with no check; each builder method below works
     * the same way.
     */
    public MsVerifyRequest amountWithoutTax(BigDecimal amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
        return this;
    }

    public MsVerifyRequest checkCode(String checkCode) {
        this.checkCode = checkCode;
        return this;
    }

    public MsVerifyRequest paperDrewDate(String paperDrewDate) {
        this.paperDrewDate = paperDrewDate;
        return this;
    }

    public MsVerifyRequest invoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
        return this;
    }

    public MsVerifyRequest invoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
        return this;
    }

    public MsVerifyRequest verifyOrig(Integer verifyOrig) {
        this.verifyOrig = verifyOrig;
        return this;
    }

    public MsVerifyRequest purchaserTaxNo(String purchaserTaxNo) {
        this.purchaserTaxNo = purchaserTaxNo;
        return this;
    }

    public MsVerifyRequest groupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public MsVerifyRequest operatorId(Long operatorId) {
        this.operatorId = operatorId;
        return this;
    }
}
