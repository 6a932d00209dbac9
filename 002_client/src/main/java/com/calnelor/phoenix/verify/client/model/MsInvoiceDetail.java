/*
 * One invoice detail line with Lombok getters and setters; every field is a String, the numeric
 * ones included, so amounts, rates and quantities stay unparsed and unchecked here.
 */
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验发票明细行
 */
@Data
public class MsInvoiceDetail {
    private String cargoCode;
    private String cargoName;
    private String itemSpec;
    private String quantityUnit;
    private String quantity;
    private String taxRate;
    private String unitPrice;
    private String taxAmount;
    private String amountWithTax;
    private String amountWithoutTax;
    private String goodsNoVer;
    private String goodsTaxNo;
    private String plateNumber;
    private String vehicleType;
    private String tollStartDate;
    private String tollEndDate;
    private String zeroTax;
}
