/*
 * Sets one warning status on a list of invoices, with the handling user's id, name and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 不合规发票处理请求
 */
@Data
public class MsPimInvoiceDealIncomplianceRequest {
    private List<Long> invoiceIds;
    private Integer warnStatus;
    private Long warnUserId;
    private String warnUserName;
    private String warnRemark;
}
