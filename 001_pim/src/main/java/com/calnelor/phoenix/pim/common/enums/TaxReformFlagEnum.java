package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 税改标识枚举类
 * </p>
 * PILOT is 1 (0 is outside the pilot).
 */
public enum TaxReformFlagEnum {
    PILOT(1, "试点");

    private final Integer code;
    private final String msg;

    TaxReformFlagEnum(Integer code, String msg) {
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
