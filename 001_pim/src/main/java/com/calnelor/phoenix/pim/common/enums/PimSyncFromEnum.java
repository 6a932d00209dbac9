package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 同步来源枚举类
 * </p>
 * Only compared in memory, never stored. Codes: SELLER 1, TAX 2.
 */
public enum PimSyncFromEnum {
    SELLER(1, "销方"),
    TAX(2, "税局");

    private final Integer code;
    private final String msg;

    PimSyncFromEnum(Integer code, String msg) {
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
