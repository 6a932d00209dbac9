package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.enums.base.IEnumIntValue;

/**
 * <p>
 * 记账状态枚举类
 * </p>
 * CHARGE_UP = 1 follows from updateChargeUpStatus(id, 1, ..) for a charged sales bill; NOT_CHARGE_UP = 0
 * is the reset value. Both agree with phoenix.tools ChargeUpStatusEnum.
 */
public enum PimChargeUpStatusEnum implements IEnumIntValue {
    NOT_CHARGE_UP(0, "未记账"),
    CHARGE_UP(1, "已记账");

    private final Integer code;
    private final String msg;

    PimChargeUpStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }

    @Override
    public Integer value() {
        return code;
    }

    /**
     * A null or unmatched code returns "" rather than null.
     */
    public static String getMsgByCode(Integer code){
        for (PimChargeUpStatusEnum pimChargeUpStatusEnum : values()) {
            if (pimChargeUpStatusEnum.code.equals(code)) {
                return pimChargeUpStatusEnum.msg;
            }
        }
        return "";
    }
}
