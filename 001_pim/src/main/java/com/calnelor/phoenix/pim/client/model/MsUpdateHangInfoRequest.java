/*
 * Sets the hang status and remark on a batch of invoices, restricted to the given orgs.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 挂起信息更新请求
 */
@Data
public class MsUpdateHangInfoRequest {
    private List<Long> invoiceIds;
    private List<Long> orgIdList;
    private Integer hangStatus;
    private String hangRemark;
}
