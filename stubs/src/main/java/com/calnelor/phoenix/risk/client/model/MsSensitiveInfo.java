// Stand-in for the risk service's client model: a sensitive word hit.
package com.calnelor.phoenix.risk.client.model;

import lombok.Data;

@Data
public class MsSensitiveInfo {
    private String sensitiveWordsContent;
    /**
     * Control level, compared with pim's SenseWord.Level codes.
     */
    private Integer level;
}
