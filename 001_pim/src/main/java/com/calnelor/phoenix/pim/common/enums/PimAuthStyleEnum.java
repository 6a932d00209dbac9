/*
 * Lists the ways an invoice can be certified, each with an integer code and a Chinese label; codes
 * are not in declaration order (11 follows 40), so match on code() rather than ordinal().
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 认证方式枚举类
 * </p>
 *
 */
public enum PimAuthStyleEnum {
    DEFAULT(0, "默认"),
    XF_AUTH_CONFIRM(10, "票易通底账确认"),
    XF_SCAN_AUTH(20, "票易通扫描认证"),
    XF_REFUND_CONFIRM(30, "票易通退税确认"),
    XF_PROXY_REFUND(40, "票易通代理出口退税"),
    XF_AUTH_IMPORT(11, "票易通底账认证导入"),
    XF_SCAN_IMPORT(21, "票易通扫描认证导入"),
    TAX_AUTH_CONFIRM(12, "国税底账确认"),
    TAX_SCAN_AUTH(22, "国税扫描认证"),
    TAX_REFUND_AUTH(32, "国税退税认证"),
    TAX_PROXY_REFUND(42, "国税代理出口退税");

    private final Integer code;
    private final String msg;

    PimAuthStyleEnum(Integer code, String msg) {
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
