package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 批量发票校验响应
 */
@Data
public class MsBatchCheckInvoiceResponse {
}
