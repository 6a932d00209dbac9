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
     * Every condition carries its flag: YES checked, NO unchecked.
     */
    public enum CheckedFlagEnum {
        YES, NO
    }

    /**
     * Name invented. C01 ticked automatically, C02 not ticked.
     */
    public enum ConditionEnum {
        C01, C02
    }
}
