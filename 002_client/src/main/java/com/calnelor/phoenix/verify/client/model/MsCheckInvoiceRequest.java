package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 发票校验请求
 */
@Data
public class MsCheckInvoiceRequest {
}
