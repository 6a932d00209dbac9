package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 认证用途枚举类
 * </p>
 * msg() is compared with the authRoute text of the pm-auth SQS message, code() is stored in auth_use.
 * Codes and texts: DEDUCTION 1 "抵扣", NOT_DEDUCTION 2 "不抵扣".
 */
public enum PimAuthUseEnum {
    DEDUCTION(1, "抵扣"),
    NOT_DEDUCTION(2, "不抵扣");

    private final Integer code;
    private final String msg;

    PimAuthUseEnum(Integer code, String msg) {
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
