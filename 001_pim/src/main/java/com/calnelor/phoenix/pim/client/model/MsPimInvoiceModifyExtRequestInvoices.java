/*
 * One invoice id together with its new ext1 and ext2 text values.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 自定义字段修改的单张发票
 */
@Data
public class MsPimInvoiceModifyExtRequestInvoices {
    private Long invoiceId;
    private String ext1;
    private String ext2;
}
