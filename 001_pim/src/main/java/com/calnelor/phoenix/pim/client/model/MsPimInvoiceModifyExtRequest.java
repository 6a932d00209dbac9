/*
 * Batch of ext1 and ext2 values for each invoice, scoped by organization ids, with one modifying
 * user's id and name.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票自定义字段修改请求
 */
@Data
public class MsPimInvoiceModifyExtRequest {
    private List<Long> orgIds;
    private List<MsPimInvoiceModifyExtRequestInvoices> invoices;
    private Long modifyUserId;
    private String modifyUserName;
}
