// Stand-in for the in-house tools library: the audit status of an invoice (column audit_status).
// SUCCESS_AUDIT = 1 is chosen here (the code does not decide it).
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum AuditStatusEnum implements IEnumIntValue {
    /** 审核通过 */
    SUCCESS_AUDIT(1);

    private final Integer value;

    AuditStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
