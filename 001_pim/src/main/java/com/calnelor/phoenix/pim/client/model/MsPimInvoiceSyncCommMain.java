/*
 * The invoice face fields that every sync main record inherits. Because the subclasses share these
 * names, copies by name between them and list rows line up field for field.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 同步消息--发票主信息的公共部分：代码、号码、状态及各来源都可写的票面字段（PimCommonUtil.SYNC_COMM_FIELDS_MAIN）
 */
@Data
public class MsPimInvoiceSyncCommMain {
    private String invoiceCode;
    private String invoiceNo;
    private Integer status;
    private String invoiceType;
    private String paperDrewDate;
    /**
     * Amounts and the tax rate are kept as text, so any numeric conversion happens on the
     * receiving side. For example, "105.00" copied through PimBeanUtil into a BigDecimal property
     * becomes the number 105.00.
     */
    private String amountWithTax;
    private String amountWithoutTax;
    private String taxAmount;
    private String taxRate;
    private String checkCode;
    private String machineCode;
    private String cipherText;
    private String remark;
    private String purchaserName;
    private String purchaserTaxNo;
    private String purchaserAddrTel;
    private String purchaserBankNameAccount;
    private String sellerName;
    private String sellerTaxNo;
    private String sellerAddrTel;
    private String sellerBankNameAccount;
    private String invoicerName;
    private String checkerName;
    private String cashierName;
}
