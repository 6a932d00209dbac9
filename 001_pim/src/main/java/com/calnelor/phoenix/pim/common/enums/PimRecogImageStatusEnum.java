package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 识别影像状态枚举类
 * </p>
 * ONLY_INVOICE 1 and ONLY_DEDUCT 2 double as the sheet number pushed to logistics, BOTH 3 pushes
 * both sheets (PimPushLogisticsService); NO_IMAGE 0 is the reset value.
 */
public enum PimRecogImageStatusEnum {
    NO_IMAGE(0, "无影像"),
    ONLY_INVOICE(1, "仅发票联"),
    ONLY_DEDUCT(2, "仅抵扣联"),
    BOTH(3, "发票联和抵扣联");

    private final Integer code;
    private final String msg;

    PimRecogImageStatusEnum(Integer code, String msg) {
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
