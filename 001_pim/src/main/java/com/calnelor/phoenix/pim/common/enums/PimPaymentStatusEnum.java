/*
 * Pairs each payment state with its stored integer and label. Through IEnumIntValue the same
 * integer is also exposed as value(), so code() and value() always return the same Integer.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.enums.base.IEnumIntValue;

/**
 * <p>
 * 付款状态枚举类
 * </p>
 * PAYMENT 1 and NOT_PAYMENT 0 agree with phoenix.tools PaymentStatusEnum; PART_PAYMENT is 2.
 */
public enum PimPaymentStatusEnum implements IEnumIntValue {
    NOT_PAYMENT(0, "未付款"),
    PAYMENT(1, "已付款"),
    PART_PAYMENT(2, "部分付款");

    private final Integer code;
    private final String msg;

    PimPaymentStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }

    @Override
    public Integer value() {
        return code;
    }
}
