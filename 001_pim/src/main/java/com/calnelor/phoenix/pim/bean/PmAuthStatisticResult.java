/*
 * Holds one invoice row of an auth statistic result as fifteen String fields: invoice id, code,
 * number, type and status, check and paper dates, seller tax number and name, three amounts, auth
 * route, manage status and a statistics id. Every field, amounts and dates included, is text, so
 * nothing here parses, rounds or checks format; values pass through exactly as callers set them.
 * Only plain setters and getters are defined, with no constructor, equals, hashCode or toString
 * beyond Object's.
 */
package com.calnelor.phoenix.pim.bean;

public class PmAuthStatisticResult {
    private String invoiceId;
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceType;
    private String invoiceStatus;
    /**
     * Dates are strings, so their format is whatever the caller stores, and sorting them compares
     * text rather than time.
     */
    private String invoiceCheckDate;
    private String paperDrewDate;
    private String sellerTaxNo;
    private String sellerName;
    /**
     * Amounts are text, so any sum or comparison has to parse them first, for example into
     * BigDecimal, on the caller's side.
     */
    private String amountWithTax;
    private String taxAmount;
    private String effectiveTaxAmount;
    private String authRoute;
    private String manageStatus;
    private String statisticsId;

    /**
     * Each setter stores the given reference unchanged; null is accepted and later returned as is
     * by the matching getter.
     */
    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }
    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }
    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceCheckDate(String invoiceCheckDate) {
        this.invoiceCheckDate = invoiceCheckDate;
    }
    public String getInvoiceCheckDate() {
        return invoiceCheckDate;
    }

    public void setPaperDrewDate(String paperDrewDate) {
        this.paperDrewDate = paperDrewDate;
    }
    public String getPaperDrewDate() {
        return paperDrewDate;
    }

    public void setSellerTaxNo(String sellerTaxNo) {
        this.sellerTaxNo = sellerTaxNo;
    }
    public String getSellerTaxNo() {
        return sellerTaxNo;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
    public String getSellerName() {
        return sellerName;
    }

    public void setAmountWithTax(String amountWithTax) {
        this.amountWithTax = amountWithTax;
    }
    public String getAmountWithTax() {
        return amountWithTax;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }
    public String getTaxAmount() {
        return taxAmount;
    }

    public void setEffectiveTaxAmount(String effectiveTaxAmount) {
        this.effectiveTaxAmount = effectiveTaxAmount;
    }
    public String getEffectiveTaxAmount() {
        return effectiveTaxAmount;
    }

    public void setAuthRoute(String authRoute) {
        this.authRoute = authRoute;
    }
    public String getAuthRoute() {
        return authRoute;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }
    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }
    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setManageStatus(String manageStatus) {
        this.manageStatus = manageStatus;
    }
    public String getManageStatus() {
        return manageStatus;
    }

    /**
     * The statistics id is also kept as a String, separate from invoiceId, so one row links a
     * single invoice to one statistics entry.
     */
    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }
    public String getStatisticsId() {
        return statisticsId;
    }
}
