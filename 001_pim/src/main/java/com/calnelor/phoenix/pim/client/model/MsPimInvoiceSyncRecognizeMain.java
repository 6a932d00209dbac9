/*
 * Adds the recognition-side fields, the recognized invoice id, user, image URLs and business tag,
 * to the shared face fields. Because callSuper is true, two instances are equal only when both the
 * inherited fields and these fields match.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 影像识别同步消息--发票主信息（票面字段见 PimCommonUtil.SYNC_COMM_FIELDS_MAIN 与 SYNC_RECOGNIZE_FIELDS_MAIN）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MsPimInvoiceSyncRecognizeMain extends MsPimInvoiceSyncCommMain {
    private Long recogInvoiceId;
    private String recogUserName;
    private String recogInvoiceImageUrl;
    private String recogDeductionImageUrl;
    private String businessTag;
}
