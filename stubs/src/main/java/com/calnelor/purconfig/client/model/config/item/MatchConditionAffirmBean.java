// Stand-in for the purconfig service's client model: the MATCH_CONDITION_AFFIRM item (whether a match awaits confirmation).
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

import lombok.Data;

@Data
public class MatchConditionAffirmBean {
    private List<AuthConditionInfo> matchConditionAffirmList;

    @Data
    public static class AuthConditionInfo {
        private CheckedFlagEnum checkedFlag;
        private ConditionEnum condition;
    }

    /**
     * Only YES is read; an unchecked condition has no flag.
     */
    public enum CheckedFlagEnum {
        YES
    }

    /**
     * Name invented. C01 ticked automatically, C02 not ticked.
     */
    public enum ConditionEnum {
        C01, C02
    }
}
