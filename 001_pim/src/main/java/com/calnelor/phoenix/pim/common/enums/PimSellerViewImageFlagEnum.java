/*
 * Declares only the default seller image-view flag, code 0, with a display label; code() and msg()
 * read the fixed fields.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 销方查看影像标识枚举类
 * </p>
 */
public enum PimSellerViewImageFlagEnum {
    DEFAULT(0, "默认");

    private final Integer code;
    private final String msg;

    PimSellerViewImageFlagEnum(Integer code, String msg) {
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
