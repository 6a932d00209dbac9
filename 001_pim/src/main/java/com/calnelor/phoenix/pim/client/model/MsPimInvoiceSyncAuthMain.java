package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 国税底账同步消息--发票主信息（字段见 PimCommonUtil.SYNC_AUTH_FIELDS_MAIN）
 */
@Data
public class MsPimInvoiceSyncAuthMain {
    private String invoiceCode;
    private String invoiceNo;
    private Integer status;
    private String amountWithTax;
    private String amountWithoutTax;
    private String taxAmount;
    private String paperDrewDate;
    private Long taxInvoiceId;
    private Integer authStatus;
    private Integer authStyle;
    private String authTaxPeriod;
    private String authBussiDate;
    private Integer authUse;
    private String effectiveTaxAmount;
}
