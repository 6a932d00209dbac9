// Stand-in for the in-house tools library: the hang (挂起) status of an invoice (column hang_status).
// HANG = 1 and DEFAULT = 0, the same values as the project's PimHangStatus (chosen).
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum HangStatusEnum implements IEnumIntValue {
    /** 未挂起 */
    DEFAULT(0),
    /** 已挂起 */
    HANG(1);

    private final Integer value;

    HangStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
