// Stand-in for the in-house tools library: the special invoice flag (column special_invoice_flag).
// TOLL = 1, the same value as the project's PimSpecialInvoiceFlagEnum.TOLL.
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum InvoiceSpecialFlagEnum implements IEnumIntValue {
    /** 通行费 */
    TOLL(1);

    private final Integer code;

    InvoiceSpecialFlagEnum(Integer code) {
        this.code = code;
    }

    public Integer code() {
        return code;
    }

    @Override
    public Integer value() {
        return code;
    }
}
