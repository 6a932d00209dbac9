/*
 * Describes an uploaded file by its name and its size, stored as a Long.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 付款状态修改导入请求
 */
@Data
public class MsImportModifyPaymentStatusDataRequest {
    private String uploadFileName;
    private Long fileSize;
}
