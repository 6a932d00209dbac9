// Stand-in for the purconfig service's client model: the MATCH_CONDITION item (conditions an invoice must meet to match).
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

import lombok.Data;

@Data
public class MatchConditionBean {
    private List<AuthConditionInfo> matchConditionList;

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
     * Name invented. C01 verified, C02 recognised, C03 ticket received, C04 paid.
     */
    public enum ConditionEnum {
        C01, C02, C03, C04
    }
}
