package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 导出发票请求
 */
@Data
public class MsExportInvoicesRequest {
}
