package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 特殊发票标识枚举类
 * </p>
 * TOLL is 1 (0 is an ordinary invoice); phoenix.tools InvoiceSpecialFlagEnum.TOLL
 * writes the same column and must use the same code.
 */
public enum PimSpecialInvoiceFlagEnum {
    TOLL(1, "通行费");

    private final Integer code;
    private final String msg;

    PimSpecialInvoiceFlagEnum(Integer code, String msg) {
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
