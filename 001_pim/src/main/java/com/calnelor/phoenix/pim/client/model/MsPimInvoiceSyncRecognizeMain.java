package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 影像识别同步消息--发票主信息
 */
@Data
public class MsPimInvoiceSyncRecognizeMain {
    private String invoiceCode;
    private String invoiceNo;
    private String businessTag;
}
