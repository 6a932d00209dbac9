package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 发票校验响应
 */
@Data
public class VerifyInvoiceResponse {
}
