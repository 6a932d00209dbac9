/*
 * Holds two confirmation prompts, codes 111 and 222, asking whether to continue when the current
 * or the edited invoice is already certified.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * warn枚举类
 * </p>
 *
 */
public enum PimWarnEnum {
    WARN_INVOICE_A(111, "当前发票已认证，是否继续？") ,
    WARN_INVOICE_B(222, "修改的发票已认证，是否继续？")
    ;

    private final Integer code;
    private final String msg;


    PimWarnEnum(Integer code, String msg) {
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
