/*
 * Envelope of a tax ledger sync message: a message id, the source code, one main record and its
 * detail lines.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 国税底账同步消息
 */
@Data
public class MsPimInvoiceSyncAuthRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncAuthMain invoiceMain;
    private List<MsPimInvoiceSyncDetail> invoiceDetails;
}
