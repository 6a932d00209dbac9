/*
 * Envelope of an image recognition sync message. msgId and reqFrom have fluent setters that return
 * this so the header can be chained, while invoiceMain and invoiceDetails use the Lombok setters.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 影像识别同步消息
 */
@Data
public class MsPimInvoiceSyncRecognizeRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncRecognizeMain invoiceMain;
    private List<MsPimInvoiceSyncDetail> invoiceDetails;

    public MsPimInvoiceSyncRecognizeRequest msgId(Long msgId) {
        this.msgId = msgId;
        return this;
    }

    public MsPimInvoiceSyncRecognizeRequest reqFrom(Integer reqFrom) {
        this.reqFrom = reqFrom;
        return this;
    }
}
