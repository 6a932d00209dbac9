/*
 * Envelope of a seller direct-connect sync message: a message id, the source code, one main record
 * and its detail lines.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 销方直连同步消息
 */
@Data
public class MsPimInvoiceSyncSellerDirectRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncSellerDirectMain invoiceMain;
    private List<MsPimInvoiceSyncDetail> invoiceDetails;
}
