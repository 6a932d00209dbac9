/*
 * Maps each freeze state to the integer stored in its column, through code(), and to a display
 * label, through msg().
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 冻结状态枚举类
 * </p>
 * Codes: NOT_FREEZE 0 (column default), FREEZE 1.
 */
public enum PimFreezeStatusEnum {
    NOT_FREEZE(0, "未冻结"),
    FREEZE(1, "已冻结");

    private final Integer code;
    private final String msg;

    PimFreezeStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
