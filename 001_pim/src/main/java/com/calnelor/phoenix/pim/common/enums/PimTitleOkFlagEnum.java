package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 抬头是否有误标识枚举类
 * </p>
 * 0 (not checked) is the reset value. RIGHT is 1 and ERROR is 2.
 */
public enum PimTitleOkFlagEnum {
    RIGHT(1, "抬头正确"),
    ERROR(2, "抬头有误");

    private final Integer code;
    private final String msg;

    PimTitleOkFlagEnum(Integer code, String msg) {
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
