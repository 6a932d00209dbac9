/*
 * Lombok @Data bean of extra invoice details. It holds purchaser and seller address, phone and
 * bank fields in both split and combined forms, the signer names, a province code and name, and
 * the recognition image URLs with the recognising user id.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

/**
 * 发票扩展信息（不落库）
 */
@Data
public class PimInvoiceExtendEntity extends BaseEntity {
    private String cashierName;
    private String checkerName;
    private String invoicerName;
    private Integer provinceCode;
    private String provinceName;
    private String purchaserAddrTel;
    private String purchaserAddress;
    private String purchaserBankAccount;
    private String purchaserBankName;
    /**
     * The combined bank name-and-account fields sit beside the separate bank name and account
     * fields, and nothing in this bean keeps them in step.
     */
    private String purchaserBankNameAccount;
    private String purchaserTel;
    private String recogDeductionImageUrl;
    private String recogInvoiceImageUrl;
    private Long recogUserId;
    private String remark;
    private String sellerAddrTel;
    private String sellerAddress;
    private String sellerBankAccount;
    private String sellerBankName;
    private String sellerBankNameAccount;
    private String sellerTel;
}
