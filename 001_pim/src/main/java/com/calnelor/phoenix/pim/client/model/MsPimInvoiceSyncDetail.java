/*
 * One goods line of a sync message: the item identity, quantity, price, tax and discount, toll and
 * vehicle data, and preferential tax markers.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 同步消息--发票明细
 */
@Data
public class MsPimInvoiceSyncDetail {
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
    private String discountTax;
    private String discountWithTax;
    private String discountRate;
    private String taxItem;
    private String goodsNoVer;
    private String goodsTaxNo;
    private String goodsErpNo;
    private String plateNumber;
    private String vehicleType;
    private String tollStartDate;
    private String tollEndDate;
    private String taxPreFlag;
    private String taxPreContent;
    /**
     * This is the only numeric field. Every other value, including quantity, unit price and the
     * discount figures, is text.
     */
    private Integer taxRateType;
    private String taxDedunction;
    private String discountFlag;
    private String priceMethod;
}
