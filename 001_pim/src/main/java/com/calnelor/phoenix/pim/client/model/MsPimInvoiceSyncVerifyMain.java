package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 国税验真同步消息--发票主信息
 */
@Data
public class MsPimInvoiceSyncVerifyMain {
    private Long id;
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceType;
    private Integer status;
    private String amountWithTax;
    private String amountWithoutTax;
    private String taxAmount;
    private String remark;
    private Long veriInvoiceId;
    private Long veriUserId;
    private String veriUserName;
}
