/*
 * Asks for the attachment images of a single invoice id.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票附件影像查询请求
 */
@Data
public class MsPimInvoiceGetAttachImagesRequest {
    private Long invoiceId;
}
