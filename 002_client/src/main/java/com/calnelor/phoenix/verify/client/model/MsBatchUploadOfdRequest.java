package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * OFD批量上传请求
 */
@Data
public class MsBatchUploadOfdRequest {
}
