/*
 * Lists the attachment image ids to download, plus the downloading group, user id and user name.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票影像附件下载请求
 */
@Data
public class MsPimInvoiceDownloadAttachImagesRequest {
    private List<Long> imageIds;
    private Long downloadGroupId;
    private Long downloadUserId;
    private String downloadUserName;
}
