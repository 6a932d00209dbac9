/*
 * One export field setting: key, name, integer flags for selected and re-added, sort number, fixed
 * value and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 自定义导出字段
 */
@Data
public class MsPimInvoiceCustomExportField {
    private String fieldKey;
    private String fieldName;
    private Integer fieldSelectedFlag;
    private Integer fieldReaddFlag;
    private Integer fieldSortNum;
    private String fieldFixedValue;
    private String fieldRemark;
}
