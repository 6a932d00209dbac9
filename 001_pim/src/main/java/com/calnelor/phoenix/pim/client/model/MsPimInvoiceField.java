/*
 * Key-value pair that names one invoice field and its new text value.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 修改的发票字段
 */
@Data
public class MsPimInvoiceField {
    private String fieldKey;
    private String fieldValue;
}
