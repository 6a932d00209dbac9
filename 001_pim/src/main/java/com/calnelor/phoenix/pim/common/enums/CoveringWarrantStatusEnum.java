/*
 * Lists four import duty types with codes 1 to 4 and Chinese labels, and offers a validity check
 * plus lookups in both directions between code and label.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.PimConstants;

public enum CoveringWarrantStatusEnum {
    IMPORT_VAT(1, "进口增值税"),
    IMPORT_TARIFF(2, "进口关税"),
    IMPORT_CONSUME(3, "进口消费税"),
    IMPORT_SPECIAL(4, "进口特别关税"),
    ;
    private final Integer code;
    private final String msg;

    CoveringWarrantStatusEnum(Integer code, String msg) {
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
     * Returns a boxed Boolean; a null or out-of-range code such as 5 gives false.
     */
    public static Boolean check(Integer code){
        for (CoveringWarrantStatusEnum coveringWarrantStatusEnum : values()) {
            if (coveringWarrantStatusEnum.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public static String getMsgByCode(Integer code){
        for (CoveringWarrantStatusEnum coveringWarrantStatusEnum : values()) {
            if (coveringWarrantStatusEnum.code.equals(code)) {
                return coveringWarrantStatusEnum.msg;
            }
        }
        return "";
    }

    /**
     * Needs an exact label match: getCodeByMsg("进口关税") gives 2, while an unknown or null label
     * gives 0, which no constant uses, so 0 signals no match.
     */
    public static Integer getCodeByMsg(String msg){
        for (CoveringWarrantStatusEnum coveringWarrantStatusEnum : values()) {
            if (coveringWarrantStatusEnum.msg.equals(msg)) {
                return coveringWarrantStatusEnum.code;
            }
        }
        return PimConstants.INT_ZERO;
    }
}
