package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 批量发票校验请求
 */
@Data
public class MsBatchCheckInvoiceRequest {
}
