// Stand-in for the purconfig service's client model: the TAG_MULTI_TAG_FLAG item (whether an invoice may get several tags).
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;

@Data
public class TagMultiTagFlagBean {
    private MultiTagFlag multiTagFlag;

    /**
     * Only YES is read.
     */
    public enum MultiTagFlag {
        YES
    }
}
