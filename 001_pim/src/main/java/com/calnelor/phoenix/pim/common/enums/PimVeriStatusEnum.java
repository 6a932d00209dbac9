/*
 * Pairs each verification state with its stored integer and label. The states run from unverified
 * through in progress to success or failure. value(), which IEnumIntValue requires, returns the
 * same integer as code().
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.enums.base.IEnumIntValue;

/**
 * <p>
 * 查验状态枚举类
 * </p>
 * Codes: DEFAULT 0 (column default), IN_VERIFY 1, SUCCESS_VERIFY 2, FAIL_VERIFY 3.
 */
public enum PimVeriStatusEnum implements IEnumIntValue {
    DEFAULT(0, "未查验"),
    IN_VERIFY(1, "查验中"),
    SUCCESS_VERIFY(2, "查验成功"),
    FAIL_VERIFY(3, "查验失败");

    private final Integer code;
    private final String msg;

    PimVeriStatusEnum(Integer code, String msg) {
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
}
