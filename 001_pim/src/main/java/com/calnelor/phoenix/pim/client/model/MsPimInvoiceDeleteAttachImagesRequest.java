/*
 * Lists the attachment image ids to delete and the id of the user deleting them.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票影像附件删除请求
 */
@Data
public class MsPimInvoiceDeleteAttachImagesRequest {
    private List<Long> imageIds;
    private Long deleteUserId;
}
