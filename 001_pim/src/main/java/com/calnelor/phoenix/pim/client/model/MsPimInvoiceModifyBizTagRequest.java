/*
 * Writes the text tags bizTag1, bizTag2 and bizTag3 onto the listed invoices within organization
 * ids and a user group, and records the modifier's id, name and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票拓展字段修改请求
 */
@Data
public class MsPimInvoiceModifyBizTagRequest {
    private List<Long> invoiceIds;
    private List<Long> orgIds;
    private Long userGroupId;
    private String bizTag1;
    private String bizTag2;
    private String bizTag3;
    private Long modifyUserId;
    private String modifyUserName;
    private String modifyRemark;
}
