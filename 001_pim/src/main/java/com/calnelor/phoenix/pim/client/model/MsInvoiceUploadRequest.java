/*
 * Batch of externally supplied invoices, each one an MsInvoiceUploadRequestItem.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 外部发票数据上传请求
 */
@Data
public class MsInvoiceUploadRequest {
    private List<MsInvoiceUploadRequestItem> invoices;
}
