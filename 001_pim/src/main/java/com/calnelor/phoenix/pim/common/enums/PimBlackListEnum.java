/*
 * Maps each blacklist category to a string code "1" to "6" and a Chinese description;
 * getDescBycode resolves a code to its description.
 */
package com.calnelor.phoenix.pim.common.enums;

import java.util.Arrays;

/**
 * <p>
 * 黑名单类型枚举类
 * </p>
 *
 */
public enum PimBlackListEnum {

    BLACK_REMARK_1("1","重大税收违法案件信息") ,
    BLACK_REMARK_2("2","行政处罚公告信息"),
    BLACK_REMARK_3("3","欠税公告"),
    BLACK_REMARK_4("4","非正常户"),
    BLACK_REMARK_5("5","非正常户税务登记证件失效信息"),
    BLACK_REMARK_6("6","限期改正通知");


    private final String code;
    private final String desc;

    PimBlackListEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String code() {
        return code;
    }

    public String desc() {
        return desc;
    }

    /**
     * Calls code.equals, so code must not be null; matching is exact text, so "01" or " 1" finds
     * nothing and yields the empty string rather than null.
     */
    public static String getDescBycode(String code) {
        return
                Arrays.stream(values()).filter((PimBlackListEnum status) -> (code.equals(status.code)))
                        .findFirst().map(PimBlackListEnum::desc).orElse("");
    }
}
