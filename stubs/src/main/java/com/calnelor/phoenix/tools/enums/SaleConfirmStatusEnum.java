// Stand-in for the in-house tools library: the sale-confirm (核销) status of an invoice (column sale_confirm_status).
// COMPLETE_SALE_CONFIRM = 1 is chosen here, the same value as PimSaleConfirmStatusEnum.SALE_CONFIRM.
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum SaleConfirmStatusEnum implements IEnumIntValue {
    /** 已核销 */
    COMPLETE_SALE_CONFIRM(1);

    private final Integer value;

    SaleConfirmStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
