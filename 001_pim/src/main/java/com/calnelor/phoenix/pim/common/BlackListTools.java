/*
 * Decides, per purchaser group, whether the blacklist applies. The values bound under
 * pim.blacklistconfig give either a global switch or an exact list of group ids.
 */
package com.calnelor.phoenix.pim.common;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 黑名单开关：与 SenseWordTools 相同，allOpen 为 "1" 时所有集团使用，否则集团ID须在 prefixs 中
 */
@Configuration
@ConfigurationProperties("pim.blacklistconfig")
public class BlackListTools {

    private static final Logger log = LoggerFactory.getLogger(BlackListTools.class);
    private List<String> prefixs = Arrays.asList("0");
    private String allOpen = "0";

    //判断某个公司是否使用
    public boolean useBlack(Long purchaserGroupId) {
        // A null group id throws NullPointerException here, even when allOpen is "1", because this
        // conversion runs before the switch is checked.
        String groupId = purchaserGroupId.toString();
        if ("1".equals(allOpen)) {
            log.info("useBlack======所有公司都使用======");
            return true;
        } else {
            // The group id's full decimal text is compared with equals, so 123 matches "123" but
            // not "0123" or "12". With the default list ["0"], only group 0 qualifies.
            return prefixs.stream().anyMatch(groupId::equals);
        }
    }

    public void setPrefixs(final List<String> prefixs) {
        // Property binding calls this setter, and the log line records the list that is now in
        // effect.
        this.prefixs = prefixs;
        log.info("##### pim.blacklistconfig: {}", prefixs);
    }

    public String getAllOpen() {
        return allOpen;
    }

    public void setAllOpen(String allOpen) {
        this.allOpen = allOpen;
    }
}
