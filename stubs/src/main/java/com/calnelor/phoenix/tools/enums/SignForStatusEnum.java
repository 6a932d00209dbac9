// Stand-in for the in-house tools library: the sign-for (签收) status of an invoice (column sign_for_status).
// SIGN_FOR = 1 is chosen here.
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum SignForStatusEnum implements IEnumIntValue {
    /** 已签收 */
    SIGN_FOR(1);

    private final Integer value;

    SignForStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
