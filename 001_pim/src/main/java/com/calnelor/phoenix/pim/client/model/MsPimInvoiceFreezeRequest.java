/*
 * Lists the invoice ids to act on, with the acting user's id, name and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票冻结/取消冻结请求
 */
@Data
public class MsPimInvoiceFreezeRequest {
    private List<Long> invoiceIds;
    private Long freezeUserId;
    private String freezeUserName;
    private String freezeRemark;
}
