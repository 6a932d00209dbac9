/*
 * Sets one match status on a list of invoices against a business id and number, with the matching
 * user's id, name and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票匹配请求
 */
@Data
public class MsPimInvoiceMatchRequest {
    private List<Long> invoiceIds;
    private Long bussinessId;
    private String bussinessNo;
    private Integer matchStatus;
    private Long matchUserId;
    private String matchUserName;
    private String matchRemark;
}
