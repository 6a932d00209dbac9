package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 影像识别同步消息
 */
@Data
public class MsPimInvoiceSyncRecognizeRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncRecognizeMain invoiceMain;

    public MsPimInvoiceSyncRecognizeRequest msgId(Long msgId) {
        this.msgId = msgId;
        return this;
    }

    public MsPimInvoiceSyncRecognizeRequest reqFrom(Integer reqFrom) {
        this.reqFrom = reqFrom;
        return this;
    }
}
