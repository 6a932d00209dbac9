/*
 * Lists the invoice ids to act on, with the acting user's id, name and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票遗失/取消遗失请求
 */
@Data
public class MsPimInvoiceLoseRequest {
    private List<Long> invoiceIds;
    private Long loseUserId;
    private String loseUserName;
    private String loseRemark;
}
