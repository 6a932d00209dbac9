package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 导出模板结果
 */
@Data
public class MsExportTemplateResult {
}
