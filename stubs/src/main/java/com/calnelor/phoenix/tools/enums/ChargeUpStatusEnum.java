// Stand-in for the in-house tools library: the charge-up (记账) status of an invoice (column charge_up_status).
// CHARGE = 1, as updateChargeUpStatus(id, 1, ..) marks charged; same as PimChargeUpStatusEnum.
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum ChargeUpStatusEnum implements IEnumIntValue {
    /** 已记账 */
    CHARGE(1);

    private final Integer value;

    ChargeUpStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
