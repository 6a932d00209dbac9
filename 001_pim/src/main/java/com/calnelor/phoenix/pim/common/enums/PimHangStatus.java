package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 挂起状态枚举类
 * </p>
 * DEFAULT 0 and HANG 1, the same values as phoenix.tools HangStatusEnum.
 */
public enum PimHangStatus {
    DEFAULT(0, "未挂起"),
    HANG(1, "已挂起");

    private final Integer code;
    private final String msg;

    PimHangStatus(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }

    /**
     * An unknown or null code throws IllegalArgumentException.
     */
    public static PimHangStatus fromCode(Integer code) {
        for (PimHangStatus hangStatus : values()) {
            if (hangStatus.code.equals(code)) {
                return hangStatus;
            }
        }
        throw new IllegalArgumentException("未知的挂起状态:" + code);
    }
}
