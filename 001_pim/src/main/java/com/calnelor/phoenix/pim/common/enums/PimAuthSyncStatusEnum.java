/*
 * Lists the sync states of invoice selection and ledger confirmation, codes 0 to 5 in declaration
 * order, each with a Chinese label read through msg().
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 勾选同步状态枚举类
 * </p>
 *
 */
public enum PimAuthSyncStatusEnum {
    NOT_ACQUIRED(0, "未获取") ,
    UNCHECKED(1, "未勾选"),
    CHECKED(2, "已勾选"),
    FAIL_CONFIRM(3, "底账确认失败"),
    CONFIRMED(4, "已确认"),
    NOT_ALLOW(5, "不可勾选确认");

    private final Integer code;
    private final String msg;


    PimAuthSyncStatusEnum(Integer code, String msg) {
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
