package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * OFD文件查验请求
 */
@Data
public class MsOfdFileVerifyRequest {
}
