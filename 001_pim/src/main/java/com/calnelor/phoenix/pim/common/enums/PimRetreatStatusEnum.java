/*
 * Maps the two ticket-return states to the integers stored in their column and to display labels;
 * code() and msg() are plain getters over final fields.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 退票状态枚举类
 * </p>
 * Codes: NOT_RETREAT 0 (column default), RETREAT 1.
 */
public enum PimRetreatStatusEnum {
    NOT_RETREAT(0, "未退票"),
    RETREAT(1, "已退票");

    private final Integer code;
    private final String msg;

    PimRetreatStatusEnum(Integer code, String msg) {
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
