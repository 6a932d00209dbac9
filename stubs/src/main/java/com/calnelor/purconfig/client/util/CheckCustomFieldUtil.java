// Stand-in for the purconfig client library's custom field check.
package com.calnelor.purconfig.client.util;

import com.calnelor.purconfig.client.model.config.item.RecogCustomFieldBean;

import java.util.List;

public class CheckCustomFieldUtil {

    /**
     * Checks each value against the custom field of its position and throws an exception whose
     * message names the field and what it requires. A group without the config checks nothing.
     */
    public static void checkRecogCustomField(List<String> values, RecogCustomFieldBean config) {
        if (config == null || config.getCustomFieldList() == null) {
            return;
        }
        for (int i = 0; i < values.size() && i < config.getCustomFieldList().size(); i++) {
            RecogCustomFieldBean.CustomFieldInfo field = config.getCustomFieldList().get(i);
            String value = values.get(i) == null ? "" : values.get(i);
            if (Boolean.TRUE.equals(field.getRequired()) && value.isEmpty()) {
                throw new IllegalArgumentException(field.getFieldName() + "不能为空");
            }
            if (field.getMaxLength() != null && value.length() > field.getMaxLength()) {
                throw new IllegalArgumentException(field.getFieldName() + "长度不能超过" + field.getMaxLength());
            }
        }
    }
}
