// Stand-in for the purconfig service's client model: the MATCH_RULES_TYPE item (match tolerances).
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

import lombok.Data;

@Data
public class MatchRulesTypeBean {
    private List<AuthConditionInfo> matchRulesTypeList;

    @Data
    public static class AuthConditionInfo {
        /**
         * A decimal number as text.
         */
        private String value;
    }
}
