package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验异常提示查询请求
 */
@Data
public class MsVerifyPromptRequest {
}
