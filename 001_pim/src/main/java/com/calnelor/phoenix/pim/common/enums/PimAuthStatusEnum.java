/*
 * Maps each certification status of an invoice to an integer code and a Chinese label;
 * getDescByAuthStatus turns a stored code back into its label.
 */
package com.calnelor.phoenix.pim.common.enums;

import java.util.Arrays;

/**
 * <p>
 * 认证状态枚举类
 * </p>
 *
 */
public enum PimAuthStatusEnum {
    DEFAULT(0, "默认") ,
    NOT_ALLOW(1, "不可勾选"),
    PRE_AUTH(2, "未勾选"),
    IN_AUTH(3, "勾选中"),
    SUCCESS_AUTH(4, "勾选成功"),
    FAIL_AUTH(5, "勾选失败"),
    ABNORMAL_AUTH(6, "认证异常"),
    TRANSFER_OUT(7, "已转出"),
    DEDUCTION_SUCCESS(8, "已确认抵扣");

    private final Integer code;
    private final String msg;


    PimAuthStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }

    /**
     * Scans the constants in declaration order and returns the label of the first whose code,
     * unboxed for the int comparison, equals authStatus; an unknown code such as 9 gives the empty
     * string, not null.
     */
    public static String getDescByAuthStatus(int authStatus) {
        return
            Arrays.stream(PimAuthStatusEnum.values()).filter((PimAuthStatusEnum status) -> (authStatus == status.code))
                  .findFirst().map(PimAuthStatusEnum::msg).orElse("");
    }

}
