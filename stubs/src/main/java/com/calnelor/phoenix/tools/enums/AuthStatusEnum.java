// Stand-in for the in-house tools library: the auth (勾选) status of an invoice (column auth_status).
// The values are those of the project's PimAuthStatusEnum: NOT_AUTH = NOT_ALLOW 1 (不可勾选),
// NO_AUTH = PRE_AUTH 2 (未勾选), FAIL_AUTH = FAIL_AUTH 5 (勾选失败).
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum AuthStatusEnum implements IEnumIntValue {
    /** 不可勾选 */
    NOT_AUTH(1),
    /** 未勾选 */
    NO_AUTH(2),
    /** 勾选失败 */
    FAIL_AUTH(5);

    private final Integer value;

    AuthStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
