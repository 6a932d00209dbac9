/*
 * Holds the single recognized state with its stored integer and label. code() and value(), which
 * IEnumIntValue requires, return the same Integer, and the unrecognized state has no constant.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.enums.base.IEnumIntValue;

/**
 * <p>
 * 识别状态枚举类
 * </p>
 * 0 (not recognized) is the reset value; RECOGNIZED is 1.
 */
public enum PimRecogStatusEnum implements IEnumIntValue {
    RECOGNIZED(1, "已识别");

    private final Integer code;
    private final String msg;

    PimRecogStatusEnum(Integer code, String msg) {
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
