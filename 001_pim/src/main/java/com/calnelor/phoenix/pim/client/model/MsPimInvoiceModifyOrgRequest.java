/*
 * Carries new purchaser and seller-supplier organization ids for the listed invoices, with scope
 * organization ids and the modifier's id, name and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票组织修改请求
 */
@Data
public class MsPimInvoiceModifyOrgRequest {
    private List<Long> invoiceIds;
    private List<Long> orgIds;
    private Long purchaserOrgId;
    private Long sellerSupplierOrgId;
    private Long modifyUserId;
    private String modifyUserName;
    private String modifyRemark;
}
