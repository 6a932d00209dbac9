/*
 * Unlike the other sync envelopes, this one carries no detail lines, only the message id, the
 * source and the main record.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 国税验真同步消息
 */
@Data
public class MsPimInvoiceSyncVerifyRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncVerifyMain invoiceMain;
}
