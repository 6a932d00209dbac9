/*
 * Lists the invoice ids whose images are downloaded, plus the downloading group, user id and user
 * name.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票影像下载请求
 */
@Data
public class MsPimInvoiceDownloadImagesRequest {
    private List<Long> invoiceIds;
    private Long downloadGroupId;
    private Long downloadUserId;
    private String downloadUserName;
}
