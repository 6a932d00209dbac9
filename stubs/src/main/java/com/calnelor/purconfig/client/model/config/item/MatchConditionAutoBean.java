// Stand-in for the purconfig service's client model: the MATCH_CONDITION_AUTO item (whether to match after auth).
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

import lombok.Data;

@Data
public class MatchConditionAutoBean {
    private List<AuthConditionInfo> matchConditionAutoList;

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
     * Name invented. C01 no automatic match, C02 automatic match.
     */
    public enum ConditionEnum {
        C01, C02
    }
}
