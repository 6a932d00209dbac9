/*
 * Envelope of a seller manual back-fill sync message: a message id, the source code, one main
 * record and its detail lines.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 销方手工回填同步消息
 */
@Data
public class MsPimInvoiceSyncSellerManualRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncSellerManualMain invoiceMain;
    private List<MsPimInvoiceSyncDetail> invoiceDetails;
}
