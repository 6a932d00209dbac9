package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 协同下发数据类型枚举类
 * </p>
 * The code is a String, passed as the dataType argument of triggerInvoiceToDistribute.
 * DEFAULT is "", the same value the other callers pass; AUTH_ORIG is "1".
 */
public enum DataTypeEnum {
    DEFAULT("", "默认"),
    AUTH_ORIG("1", "认证原始请求");

    private final String code;
    private final String msg;

    DataTypeEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
