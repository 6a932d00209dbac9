/*
 * Changes the occupation amount, given as text, for one invoice under one bill.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 修改发票占用金额请求
 */
@Data
public class MsInvoiceOccupationAmountRequest {
    private Long billId;
    private Long invoiceId;
    private String occupationAmount;
}
