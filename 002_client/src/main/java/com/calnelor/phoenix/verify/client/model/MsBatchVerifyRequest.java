package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 发票批量查验请求
 */
@Data
public class MsBatchVerifyRequest {
}
