package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 已认证发票修改提醒处理结果枚举类
 * </p>
 * Sent by the caller as doIfAuthedForA/B. Codes: WARN_DO 0 (ask first),
 * SURE_DO 1 (go on), NOT_DO 2 (stop); null is rejected by the callers.
 */
public enum PimWarnResultEnum {
    WARN_DO(0, "提醒"),
    SURE_DO(1, "确认执行"),
    NOT_DO(2, "不执行");

    private final Integer code;
    private final String msg;

    PimWarnResultEnum(Integer code, String msg) {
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
