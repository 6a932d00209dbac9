package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 销方直连同步消息--发票主信息
 */
@Data
public class MsPimInvoiceSyncSellerDirectMain {
    private Long id;
    private String invoiceCode;
    private String invoiceNo;
    private String bussinessNo;
    private Integer status;
    private Integer redStatus;
    private String amountWithTax;
    private String amountWithoutTax;
    private String taxAmount;
    private Long sellerUserId;
    private String sellerUserName;
    private String originInvoiceCode;
    private String originInvoiceNo;
    private String redNotificationNo;
    private Long redUserId;
    private String redUserName;
    private String redRemark;
}
