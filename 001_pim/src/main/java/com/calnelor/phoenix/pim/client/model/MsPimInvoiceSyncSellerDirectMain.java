/*
 * Main record of a seller direct-connect sync message. It adds the row id, business number, red
 * status, seller user, original invoice code and number, and the red notification, user and remark
 * to the shared face fields.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 销方直连同步消息--发票主信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MsPimInvoiceSyncSellerDirectMain extends MsPimInvoiceSyncCommMain {
    private Long id;
    private String bussinessNo;
    private Integer redStatus;
    private Long sellerUserId;
    private String sellerUserName;
    private String originInvoiceCode;
    private String originInvoiceNo;
    private String redNotificationNo;
    private Long redUserId;
    private String redUserName;
    private String redRemark;
}
