/*
 * Reply to a sync message. It ties its own msgId to the originalMsgId it answers and reports a
 * code and message for the given invoice code and number.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 同步消息回复
 */
@Data
public class MsPimInvoiceSyncResponse {
    private Long msgId;
    private Long originalMsgId;
    private String invoiceCode;
    private String invoiceNo;
    private Integer code;
    private String message;
}
