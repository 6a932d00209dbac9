/*
 * Lombok @Data bean for one invoice line, linked by invoiceId and also carrying the invoice code
 * and number. It holds goods, tax, discount, vehicle and toll-period fields.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceItemEntity extends BaseEntity {
    /**
     * Amounts, prices, quantity and tax rate are all Strings, so arithmetic needs parsing first,
     * and text order differs from numeric order: "9.50" sorts after "10.00".
     */
    private String amountWithTax;
    private String amountWithoutTax;
    private String cargoCode;
    private String cargoName;
    private Date createTime;
    private String discountFlag;
    private String discountRate;
    private String discountTax;
    private String discountWithTax;
    private String goodsErpNo;
    private String goodsNoVer;
    private String goodsTaxNo;
    private String invoiceCode;
    private Long invoiceId;
    private String invoiceNo;
    private String itemSpec;
    private String plateNumber;
    private String priceMethod;
    private String quantity;
    private String quantityUnit;
    private String taxAmount;
    private String taxDedunction;
    private String taxItem;
    private String taxPreContent;
    private String taxPreFlag;
    private String taxRate;
    private Integer taxRateType;
    private String tollEndDate;
    private String tollStartDate;
    private String unitPrice;
    private Date updateTime;
    private String vehicleType;
}
