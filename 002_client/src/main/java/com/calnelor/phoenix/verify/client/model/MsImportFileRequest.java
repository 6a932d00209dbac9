package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 导入批量查验数据请求（oss文件地址）
 */
@Data
public class MsImportFileRequest {
}
