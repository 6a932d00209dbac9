/*
 * Flat list row for an invoice whose property names match the recognition sync message, so
 * PimBeanUtil can copy between the two by name. Amounts, rates and dates are held as text.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票列表行（字段名即识别补偿同步所查的列，与 MsPimInvoiceSyncRecognizeMain 相同，另加 id）
 */
@Data
public class MsPimInvoiceRow {
    /**
     * This is the only field with no counterpart in MsPimInvoiceSyncRecognizeMain. A copy by name
     * into that class skips it, because that class has no writable id.
     */
    private Long id;
    private String invoiceCode;
    private String invoiceNo;
    private Integer status;
    private String invoiceType;
    private String paperDrewDate;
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
    /**
     * This field and the four after it match the fields declared by MsPimInvoiceSyncRecognizeMain
     * itself. Every field above them, from invoiceCode to cashierName, matches
     * MsPimInvoiceSyncCommMain.
     */
    private Long recogInvoiceId;
    private String recogUserName;
    private String recogInvoiceImageUrl;
    private String recogDeductionImageUrl;
    private String businessTag;
}
