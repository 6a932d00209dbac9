/*
 * Holds the two lost states with their stored integers and display labels; callers read code() to
 * store and msg() to display.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 遗失状态枚举类
 * </p>
 * Codes: NOT_LOSE 0 (column default), LOSE 1.
 */
public enum PimLoseStatusEnum {
    NOT_LOSE(0, "未遗失"),
    LOSE(1, "已遗失");

    private final Integer code;
    private final String msg;

    PimLoseStatusEnum(Integer code, String msg) {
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
