/*
 * Pairs each data-comparison outcome with a stored integer through code() and a display label
 * through msg(); there is no lookup by code.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 多数据源比对标识枚举类
 * </p>
 * Codes: 0 (not compared), SAME 1, DIFF 2.
 */
public enum PimDataOkFlagEnum {
    SAME(1, "一致"),
    DIFF(2, "不一致");

    private final Integer code;
    private final String msg;

    PimDataOkFlagEnum(Integer code, String msg) {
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
