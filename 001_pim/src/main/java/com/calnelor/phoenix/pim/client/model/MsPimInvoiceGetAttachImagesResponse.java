/*
 * Holds a code and message, with the invoice's attachment images as MsPimInvoiceAttachImageRow
 * entries.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票附件影像查询响应
 */
@Data
public class MsPimInvoiceGetAttachImagesResponse {
    private Integer code;
    private String message;
    private List<MsPimInvoiceAttachImageRow> result;
}
