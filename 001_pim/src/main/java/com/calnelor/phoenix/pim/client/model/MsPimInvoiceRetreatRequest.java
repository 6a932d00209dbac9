/*
 * Carries the invoice ids, the acting user and a remark for returning invoices or cancelling a
 * return, plus sellerViewImageFlag.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票退票/取消退票请求
 */
@Data
public class MsPimInvoiceRetreatRequest {
    private List<Long> invoiceIds;
    private Long retreatUserId;
    private String retreatUserName;
    private String retreatRemark;
    private Integer sellerViewImageFlag;
}
