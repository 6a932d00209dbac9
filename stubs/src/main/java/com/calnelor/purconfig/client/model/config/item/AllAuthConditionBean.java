// Stand-in for the purconfig service's client model: the AUTH_CONDITION item (auth conditions per business tag).
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

import lombok.Data;

@Data
public class AllAuthConditionBean {
    private List<AllAuthConditionInfo> allAuthConditionList;

    @Data
    public static class AllAuthConditionInfo {
        /**
         * A business tag, or "DEFAULT".
         */
        private String businessType;
        private List<AuthConditionInfo> authConditionList;
    }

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
     * Name invented. C01 recognised, C02 coordinated, C03 verified, C04 title, C05 matched,
     * C06 compliant, C07 seller confirmed, C08 paid, C09 charged up, C10 audited, C11 signed for,
     * seNeedOfd special electronic invoices need an OFD original.
     */
    public enum ConditionEnum {
        C01, C02, C03, C04, C05, C06, C07, C08, C09, C10, C11, seNeedOfd
    }
}
