package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * OFD文件查验响应
 */
@Data
public class MsOfdFileVerifyResponse {
}
