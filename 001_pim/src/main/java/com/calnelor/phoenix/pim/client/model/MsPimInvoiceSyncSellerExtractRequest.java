/*
 * Envelope of a seller extraction sync message: a message id, the source code, one main record and
 * its detail lines.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 销方抽取同步消息
 */
@Data
public class MsPimInvoiceSyncSellerExtractRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncSellerExtractMain invoiceMain;
    private List<MsPimInvoiceSyncDetail> invoiceDetails;
}
