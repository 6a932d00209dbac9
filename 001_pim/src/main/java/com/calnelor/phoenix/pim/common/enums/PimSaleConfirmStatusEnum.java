package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 核销状态枚举类
 * </p>
 * SALE_CONFIRM 1 and NOT_SALE_CONFIRM 0 agree with phoenix.tools SaleConfirmStatusEnum;
 * PART_SALE_CONFIRM is 2.
 */
public enum PimSaleConfirmStatusEnum {
    NOT_SALE_CONFIRM(0, "未核销"),
    SALE_CONFIRM(1, "已核销"),
    PART_SALE_CONFIRM(2, "部分核销");

    private final Integer code;
    private final String msg;

    PimSaleConfirmStatusEnum(Integer code, String msg) {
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
