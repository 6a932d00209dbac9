/*
 * Comparison values for one invoice: drawing date, three amounts, buyer and seller tax numbers,
 * machine code, check code, cipher text and an integer status.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票九要素比对信息，金额为文本
 */
@Data
public class MsPimInvoiceCompareInfoRow {
    private String paperDrewDate;
    private String amountWithoutTax;
    private String amountWithTax;
    private String taxAmount;
    private String purchaserTaxNo;
    private String sellerTaxNo;
    private String machineCode;
    private String checkCode;
    private String cipherText;
    private Integer status;
}
