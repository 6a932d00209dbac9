/*
 * Lists audit statuses with integer codes 0 to 7 and their Chinese labels, and maps a code back to
 * its label.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum CoveringWarrantAuditStatusEnum {
    DEFAULT(0, ""),
    NOT_AUDIT(1, "未稽核"),
    AGREE_AUDIT(2, "相符"),
    DISAGREE_AUDIT(3, "不符"),
    RETENTION_AUDIT(4, "滞留"),
    DOUBLE_SIGN_AUDIT(5, "重号"),
    LACK_LINK_AUDIT(6, "缺联"),
    NO_NEED_AUDIT(7, "无需稽核"),
    ;
    private final Integer code;
    private final String msg;

    CoveringWarrantAuditStatusEnum(Integer code, String msg) {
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
     * Returns "" for unknown or null codes and also for DEFAULT, whose label is empty, so an empty
     * result does not tell code 0 apart from an unmatched code.
     */
    public static String getMsgByCode(Integer code){
        for (CoveringWarrantAuditStatusEnum coveringWarrantAuditStatusEnum : values()) {
            if (coveringWarrantAuditStatusEnum.code.equals(code)) {
                return coveringWarrantAuditStatusEnum.msg;
            }
        }
        return "";
    }
}
