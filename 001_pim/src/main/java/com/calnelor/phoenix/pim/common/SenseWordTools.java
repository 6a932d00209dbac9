/*
 * Decides whether a purchaser group uses sensitive-word handling; Spring binds the group list and
 * a master switch from the pim.sensewordconfig properties through the setters.
 */
package com.calnelor.phoenix.pim.common;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 敏感词预算
 */

@Configuration
@ConfigurationProperties("pim.sensewordconfig")
public class SenseWordTools {

    private static final Logger log = LoggerFactory.getLogger(SenseWordTools.class);
    private List<String> prefixs = Arrays.asList("0");
    private String allOpen = "0";

    //判断某个公司是否使用
    public boolean useSenseWord(Long purchaserGroupId) {
        // A null group id throws NullPointerException here, before the master switch is read.
        String groupId = purchaserGroupId.toString();
        if ("1".equals(allOpen)) {
            log.info("useSenseWord======所有公司都使用======");
            return true;
        } else {
            // Matching is exact string equality, so group 123 matches an entry "123" but not "12";
            // with the default list only group 0 qualifies.
            return prefixs.stream().anyMatch(groupId::equals);
        }
    }

    public void setPrefixs(final List<String> prefixs) {
        this.prefixs = prefixs;
        log.info("##### pim.sensewordconfig: {}", prefixs);
    }

    public String getAllOpen() {
        return allOpen;
    }

    public void setAllOpen(String allOpen) {
        this.allOpen = allOpen;
    }
}
