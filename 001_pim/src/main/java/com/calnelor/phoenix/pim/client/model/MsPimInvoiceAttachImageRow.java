/*
 * One attachment image: its id, an integer source code and its URL text.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票附件影像行（与附件影像上传请求同名同类型的字段）
 */
@Data
public class MsPimInvoiceAttachImageRow {
    private Long imageId;
    private Integer imageFrom;
    private String imageUrl;
}
