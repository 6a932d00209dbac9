/*
 * Adds the authentication status, style, period, business date, use and effective tax amount to
 * the shared invoice face fields. Because callSuper is true, equals and hashCode also compare the
 * inherited fields.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 国税底账同步消息--发票主信息（字段见 PimCommonUtil.SYNC_AUTH_FIELDS_MAIN）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MsPimInvoiceSyncAuthMain extends MsPimInvoiceSyncCommMain {
    private Long taxInvoiceId;
    private Integer authStatus;
    private Integer authStyle;
    private String authTaxPeriod;
    private String authBussiDate;
    private Integer authUse;
    private String effectiveTaxAmount;
}
