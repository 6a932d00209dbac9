package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验异常提示更新请求
 */
@Data
public class MsUpdateVerifyPromptRequest {
}
