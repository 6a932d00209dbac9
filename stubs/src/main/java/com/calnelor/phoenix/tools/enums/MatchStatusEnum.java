// Stand-in for the in-house tools library: the match (配单) status of an invoice (column match_status).
// NOT_MATCH = 0 follows from `getMatchStatus() != 0` meaning "something to cancel" (PimSyncCommonService);
// COMPLETE_MATCH = 2 follows from the charge-up by bill number, which selects match_status 2
// (PimOperateService.outBusinesStatusUpdate). IN_MATCH = 1 and NEED_CONFIRM = 3 are chosen here.
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;

public enum MatchStatusEnum implements IEnumIntValue {
    /** 未匹配 */
    NOT_MATCH(0),
    /** 部分匹配 */
    IN_MATCH(1),
    /** 完全匹配 */
    COMPLETE_MATCH(2),
    /** 待确认 */
    NEED_CONFIRM(3);

    private final Integer value;

    MatchStatusEnum(Integer value) {
        this.value = value;
    }

    @Override
    public Integer value() {
        return value;
    }
}
