// Stand-in for the in-house tools library: the payment status of an invoice (column payment_status).
// COMPLETE_PAY = 1 is chosen here, the same value as the project's PimPaymentStatusEnum.PAYMENT.
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum PaymentStatusEnum implements IEnumIntValue {
    /** 已付款 */
    COMPLETE_PAY(1);

    private final Integer value;

    PaymentStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
