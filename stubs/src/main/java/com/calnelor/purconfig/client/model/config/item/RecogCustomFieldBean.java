// Stand-in for the purconfig service's client model: the RECOG_CUSTOM_FIELD item, the group's
// three custom fields of image collection (pim's business tags 1 to 3).
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

import lombok.Data;

@Data
public class RecogCustomFieldBean {
    /**
     * The custom fields in order: the first rules the first value, and so on.
     */
    private List<CustomFieldInfo> customFieldList;

    @Data
    public static class CustomFieldInfo {
        /**
         * The name the user knows the field by.
         */
        private String fieldName;
        private Boolean required;
        /**
         * The longest value allowed; none when empty.
         */
        private Integer maxLength;
    }
}
