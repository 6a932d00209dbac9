// Stand-in for the seller invoice service's client model: one invoice item.
package com.calnelor.seller.invoice.client.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class InvoiceItem {
    private String cargoCode;
    private String cargoName;
    private String itemSpec;
    private String quantityUnit;
    private String quantity;
    /**
     * A fraction, e.g. 0.13.
     */
    private BigDecimal taxRate;
    private String unitPrice;
    private String amountWithTax;
    private String taxAmountStr;
    private String amountWithoutTax;
    private BigDecimal discountTax;
    private String discountWithTax;
    private String discountRate;
    private String taxItem;
    private String goodsNoVer;
    private String goodsTaxNo;
    private String taxPre;
    private String taxPreCon;
    /**
     * "0" to "3" or blank.
     */
    private String zeroTax;
    private String taxDeduction;
    private String discountFlag;
    private String priceMethod;
}
