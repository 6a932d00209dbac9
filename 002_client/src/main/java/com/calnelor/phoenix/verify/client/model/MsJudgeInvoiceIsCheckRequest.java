package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 判断发票是否已查验请求
 */
@Data
public class MsJudgeInvoiceIsCheckRequest {
}
