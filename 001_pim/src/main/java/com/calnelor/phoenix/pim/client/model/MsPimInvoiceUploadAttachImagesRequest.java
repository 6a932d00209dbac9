/*
 * Links one image URL to an invoice, together with the image source code and the uploading user.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票影像附件上传请求
 */
@Data
public class MsPimInvoiceUploadAttachImagesRequest {
    private Long invoiceId;
    private Integer imageFrom;
    private String imageUrl;
    private Long uploadUserId;
}
