/*
 * Adds the row id, the verified invoice id and the verifying user to the shared invoice face
 * fields.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 国税验真同步消息--发票主信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MsPimInvoiceSyncVerifyMain extends MsPimInvoiceSyncCommMain {
    private Long id;
    private Long veriInvoiceId;
    private Long veriUserId;
    private String veriUserName;
}
