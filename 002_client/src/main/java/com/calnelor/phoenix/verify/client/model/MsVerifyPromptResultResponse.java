package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验异常提示查询结果
 */
@Data
public class MsVerifyPromptResultResponse {
}
