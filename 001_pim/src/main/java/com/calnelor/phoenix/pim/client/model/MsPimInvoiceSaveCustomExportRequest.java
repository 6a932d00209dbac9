/*
 * Saves a custom export layout for a page: the page id, the group and user who save it, and the
 * list of export fields.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 保存自定义导出请求
 */
@Data
public class MsPimInvoiceSaveCustomExportRequest {
    private Long pageId;
    private Long saveGroupId;
    private String saveGroupName;
    private Long saveUserId;
    private String saveUserName;
    private List<MsPimInvoiceCustomExportField> fields;
}
