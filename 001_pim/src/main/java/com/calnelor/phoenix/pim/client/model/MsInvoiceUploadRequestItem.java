/*
 * Adds a businessNo to the invoice fields of AuthCooperateBean. callSuper = true keeps those
 * inherited fields in equals and hashCode.
 */
package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.bean.AuthCooperateBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 外部上传的发票，发票要素沿用 AuthCooperateBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MsInvoiceUploadRequestItem extends AuthCooperateBean {
    private String businessNo;
}
