package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 批量查验结果
 */
@Data
public class MsBatchVerifyResult {
}
