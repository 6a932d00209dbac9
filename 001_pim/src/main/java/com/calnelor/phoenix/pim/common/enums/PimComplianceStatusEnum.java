package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 合规状态枚举类
 * </p>
 * Codes: 0 (not checked) is the column default, COMPLIANCE 1, NON_COMPLIANCE 2.
 */
public enum PimComplianceStatusEnum {
    COMPLIANCE(1, "合规"),
    NON_COMPLIANCE(2, "不合规");

    private final Integer code;
    private final String msg;

    PimComplianceStatusEnum(Integer code, String msg) {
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
