/*
 * Identifies one custom export by pageId, together with the deleting group id and user id.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 删除自定义导出请求
 */
@Data
public class MsPimInvoiceDeleteCustomExportRequest {
    private Long pageId;
    private Long deleteGroupId;
    private Long deleteUserId;
}
