// Stand-in for the purconfig service's client model: the TAG_TAG_LIST item (business tags and their item rules).
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

import lombok.Data;

@Data
public class TagTagList {
    private List<TagInfo> tagList;

    @Data
    public static class TagInfo {
        private String tagName;
        private List<TagItemInfo> tagItemList;
    }

    @Data
    public static class TagItemInfo {
        private TagItemNameEnum tagItemName;
        /**
         * "isEmpty", "eq" or "fulllike".
         */
        private String tagItemOperator;
        private List<String> tagItemValue;
    }

    /**
     * Name invented: the invoice item property a rule tests.
     */
    public enum TagItemNameEnum {
        cargoName, shortName
    }
}
