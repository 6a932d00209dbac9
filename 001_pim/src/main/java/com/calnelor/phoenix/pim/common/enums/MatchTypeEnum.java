package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 匹配类型枚举类
 * </p>
 * Compared with MsMatchBean.getMatchType(). 0 is an ordinary match (see the setMatchType(0) call);
 * FORCE_MATCH is 1 and CANCEL_MATCH is 2.
 */
public enum MatchTypeEnum {
    FORCE_MATCH(1, "强制匹配"),
    CANCEL_MATCH(2, "取消匹配");

    private final Integer code;
    private final String msg;

    MatchTypeEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getValue() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
