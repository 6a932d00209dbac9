/*
 * Asks for a batch of invoices to be red-flushed, giving the acting user, a remark and the red
 * notification number.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票红冲请求
 */
@Data
public class MsPimInvoiceRedRequest {
    private List<Long> invoiceIds;
    private Long redUserId;
    private String redUserName;
    private String redRemark;
    private String redNotificationNo;
}
