/*
 * Reference to a template file by key and display name. The fluent setters return this, so an
 * entry can be built inline as new MsModifyPaymentStatusTemplateModel().key(k).fileDisplayName(n).
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 付款状态修改模板文件
 */
@Data
public class MsModifyPaymentStatusTemplateModel {
    private String key;
    private String fileDisplayName;

    public MsModifyPaymentStatusTemplateModel key(String key) {
        this.key = key;
        return this;
    }

    public MsModifyPaymentStatusTemplateModel fileDisplayName(String fileDisplayName) {
        this.fileDisplayName = fileDisplayName;
        return this;
    }
}
