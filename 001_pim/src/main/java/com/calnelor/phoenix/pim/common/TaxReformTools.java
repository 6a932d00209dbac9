/*
 * Decides by prefix whether a purchaser tax number falls in a pilot area; Spring binds the prefix
 * list and a master switch from the pim.taxreformconfig properties.
 */
package com.calnelor.phoenix.pim.common;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

/**
 * @description: 新税改工具类
 **/
@Configuration
@ConfigurationProperties("pim.taxreformconfig")
public class TaxReformTools {

    private static final Logger log = LoggerFactory.getLogger(TaxReformTools.class);
    private List<String> prefixs = Arrays.asList("610", "3302", "9161", "913302");
    private String allOpen = "0";

    //判断为试点地区
    public boolean isPilotAreas(String purchaserTaxNo) {
        // The "1" switch is checked first, so it returns true even for a null or empty tax number.
        if ("1".equals(allOpen)) {
            log.info("isPilotAreas======新税改全切======");
            return true;
        } else if(StringUtils.isEmpty(purchaserTaxNo)){
            return false;
        } else {
            // Prefix match: "3302123" starts with "3302" and returns true, while "3303123" matches
            // no default entry and returns false.
            return prefixs.stream().anyMatch(purchaserTaxNo::startsWith);
        }
    }

    public void setPrefixs(final List<String> prefixs) {
        this.prefixs = prefixs;
        log.info("##### pim.taxreformconfig: {}", prefixs);
    }

    public String getAllOpen() {
        return allOpen;
    }

    public void setAllOpen(String allOpen) {
        this.allOpen = allOpen;
    }
}
