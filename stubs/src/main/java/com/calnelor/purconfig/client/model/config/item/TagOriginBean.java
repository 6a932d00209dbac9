// Stand-in for the purconfig service's client model: the TAG_TAG_ORIGIN item (where business tags come from).
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;

@Data
public class TagOriginBean {
    private TagOriginEnum tagOrigin;

    /**
     * C02: custom business tags computed by pim.
     */
    public enum TagOriginEnum {
        C01, C02
    }
}
