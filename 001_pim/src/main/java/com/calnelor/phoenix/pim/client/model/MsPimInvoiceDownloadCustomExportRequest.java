/*
 * Custom export download: an integer downloadType, a group and organization ids that scope it, and
 * the downloader's group, id and name.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 自定义导出下载请求
 */
@Data
public class MsPimInvoiceDownloadCustomExportRequest {
    private Integer downloadType;
    private Long groupId;
    private List<Long> orgIds;
    private Long downloadGroupId;
    private Long downloadUserId;
    private String downloadUserName;
}
