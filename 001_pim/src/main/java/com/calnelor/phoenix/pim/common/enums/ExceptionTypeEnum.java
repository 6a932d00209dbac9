/*
 * Lists seven exception types, each with a string code from "1" to "7", a Chinese label and a
 * joint form made of the code plus a comma; getCodeByMsg maps a label back to its code.
 */
package com.calnelor.phoenix.pim.common.enums;

import java.util.stream.Stream;

/**
 * 功能：异常类型枚举值
 * 说明：异常类型
 * 1 销方失信 2 含有敏感词 3 购方公司信息不一致 4 发票状态异常
 **/
public enum ExceptionTypeEnum {
    /**
     * 销方失信1
     */
    SELLER_BLACK_EXCEPTION("1", "销方失信", "1,"),
    /**
     * 含有敏感词2
     */
    SENSITIVE_WORD_EXCEPTION("2", "含有敏感词", "2,"),
    /**
     * 购方公司信息不一致3
     */
    PURCHASER_COMPANY_INFO_EXCEPTION("3", "购方公司信息不一致", "3,"),
    /**
     * 发票状态异常4
     */
    INVOICE_STATUS_EXCEPTION("4", "发票状态异常", "4,"),
    /**
     * 发票退回5
     */
    RETREAT_STATUS_EXCEPTION("5", "发票退回", "5,"),
    /**
     * 多数据源对比不一致
     */
    DATA_OK_FLAG_EXCEPTION("6", "多数据源比对不一致", "6,"),
    /**
     * 票面信息异常
     */
    CUSTOM_RULE_EXCEPTION("7", "票面信息异常", "7,");

    private final String code;
    private final String msg;
    /**
     * Every joint ends in a comma, so concatenating joints yields a comma-terminated list; for
     * example, SELLER_BLACK_EXCEPTION then SENSITIVE_WORD_EXCEPTION gives "1,2,".
     */
    private final String joint;

    ExceptionTypeEnum(String code, String msg, String joint) {
        this.code = code;
        this.msg = msg;
        this.joint = joint;
    }

    public String code() {
        return code;
    }

    public String msg() {
        return msg;
    }

    public String joint() {
        return joint;
    }

    /**
     * 根据中文类型获取异常code码
     *
     * @param msg
     * @return
     */
    public static String getCodeByMsg(String msg) {
        // An unknown label falls back to SENSITIVE_WORD_EXCEPTION and yields "2": "发票退回" gives
        // "5", but "x" gives "2". A null label throws NullPointerException because equals is
        // called on it.
        return Stream.of(ExceptionTypeEnum.values()).filter(r -> msg.equals(r.msg)).findFirst().orElse(ExceptionTypeEnum.SENSITIVE_WORD_EXCEPTION).code;
    }

}
