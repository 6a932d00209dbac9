/*
 * Carries a payment update for a batch of invoices: the invoice ids, the payment status, number
 * and date text, and the user and remark recorded with the update.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票付款请求
 */
@Data
public class MsPimInvoicePaymentRequest {
    private List<Long> invoiceIds;
    private Integer paymentStatus;
    private String paymentNo;
    private String paymentDate;
    private Long paymentUserId;
    private String paymentUserName;
    private String paymentRemark;
}
