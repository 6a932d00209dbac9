/*
 * Carries a sale-confirmation update for a batch of invoices: the status, number and period, and
 * the confirming user and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票核销请求
 */
@Data
public class MsPimInvoiceSaleConfirmRequest {
    private List<Long> invoiceIds;
    private Integer saleConfirmStatus;
    private String saleConfirmNo;
    private String saleConfirmPeriod;
    private Long saleConfirmUserId;
    private String saleConfirmUserName;
    private String saleConfirmRemark;
}
