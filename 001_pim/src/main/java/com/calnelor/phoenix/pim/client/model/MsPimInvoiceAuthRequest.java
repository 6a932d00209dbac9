/*
 * Applies one authentication outcome to a list of invoices: status, style, sync status, use,
 * business date and tax period.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票认证请求，时间为毫秒数
 */
@Data
public class MsPimInvoiceAuthRequest {
    private List<Long> invoiceIds;
    private Integer authStatus;
    private Integer authStyle;
    private Integer authSyncStatus;
    private Integer authUse;
    private String authBussiDate;
    private String authTaxPeriod;
    /**
     * The request and response times are stored as Long values, not as Date objects.
     */
    private Long authRequestTime;
    private Long authResponseTime;
    /**
     * The requesting user's id and name travel with a free-text remark.
     */
    private Long authRequestUserId;
    private String authRequestUserName;
    private String authRemark;
}
