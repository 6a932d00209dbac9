/*
 * Flat body for pushing invoice data to delivery. It holds amounts, invoice identity and links,
 * goods, buyer and seller details, and a receiver and a sender identified by group, company and
 * org ids. Lombok supplies accessors, equals, hashCode and toString, and nothing here checks that
 * the fields agree.
 */
package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 发票信息推送物流请求体
 */
@Data
public class PushLogisticsBean {
    /**
     * BigDecimal keeps amounts exact, and no rule here ties amountWithTax to amountWithoutTax plus
     * taxAmount.
     */
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private String bussinessNo;
    private String goodsCode;
    private String goodsName;
    private Integer goodsOrig;
    private Integer goodsType;
    private String goodsUrl;
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceType;
    private String invoiceUrl;
    /**
     * 联次：1 发票联，2 抵扣联
     */
    private Integer invoiceSheet;
    /**
     * A String, so its date format is whatever the sender sets.
     */
    private String paperDrewDate;
    private String purchaserAddress;
    private String purchaserName;
    private String purchaserNo;
    private String purchaserTaxNo;
    private String purchaserTel;
    /**
     * The receiver address is split across addr, province, city and district, each set on its own.
     */
    private String receiverAddr;
    private String receiverCity;
    private Long receiverCompanyId;
    private String receiverCompanyName;
    private String receiverDistrict;
    private Long receiverGroupId;
    private String receiverName;
    private Long receiverOrgId;
    private String receiverProvince;
    private String receiverTaxNo;
    private String receiverTel;
    private String sellerAddress;
    private String sellerName;
    private String sellerNo;
    private String sellerTaxNo;
    private String sellerTel;
    private Long senderCompanyId;
    private String senderCompanyName;
    private Long senderGroupId;
    private Long senderOrgId;
    private Integer senderRole;
    private String senderTaxNo;
}
