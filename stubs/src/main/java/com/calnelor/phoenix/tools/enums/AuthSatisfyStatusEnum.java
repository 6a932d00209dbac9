// Stand-in for the in-house tools library: whether an invoice satisfies the auth conditions
// (column auth_satisfy_status). SATISFY = 1 and UNSATISFY = 0 are chosen here.
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum AuthSatisfyStatusEnum implements IEnumIntValue {
    /** 不满足认证条件 */
    UNSATISFY(0),
    /** 满足认证条件 */
    SATISFY(1);

    private final Integer value;

    AuthSatisfyStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
