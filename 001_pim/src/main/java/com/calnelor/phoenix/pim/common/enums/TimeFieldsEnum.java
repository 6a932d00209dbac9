/*
 * Lists the names of time-valued fields and tests whether a given name is one of them, either
 * exactly through contains or, through containsIgnoreUnderline, also in the form
 * PimCommonTools.humpToUnderline produces from each key.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.util.PimCommonTools;

/**
 * 时间字段
 */
public enum TimeFieldsEnum {
    /**
     * Lookups compare against fieldKey, not the constant name, so this constant is found by
     * "createTime" and not by "createtime".
     */
    createtime("createTime"),
    updateTime("updateTime"),
    sellerSyncTime("sellerSyncTime"),
    recogResponseTime("recogResponseTime"),
    authSyncTime("authSyncTime"),
    veriRequestTime("veriRequestTime"),
    veriResponseTime("veriResponseTime"),
    authRequestTime("authRequestTime"),
    authResponseTime("authResponseTime"),
    redTime("redTime"),
    retreatTime("retreatTime"),
    chargeUpTime("chargeUpTime"),
    saleConfirmTime("saleConfirmTime"),
    paymentTime("paymentTime"),
    freezeTime("freezeTime"),
    matchTime("matchTime"),
    loseTime("loseTime"),
    reportTime("reportTime"),
    warnTime("warnTime"),
    checkTime("checkTime"),
    auditTime("auditTime");
    private final String fieldKey;

    TimeFieldsEnum(String fieldKey) {
        this.fieldKey = fieldKey;
    }


    public String value() {
        return this.fieldKey;
    }

    /**
     * 判断str是否在枚举类中
     *
     * @param str 目标字符
     * @return 是否存在
     */
    public static boolean contains(String str) {
        // Linear, case-sensitive scan over all 21 keys; a null str never equals a key, so it
        // returns false.
        for (TimeFieldsEnum fieldKey : TimeFieldsEnum.values()) {
            if (fieldKey.value().equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreUnderline(String value) {
        for (TimeFieldsEnum fieldKey : TimeFieldsEnum.values()) {
            // Accepts a key as is or in its humpToUnderline form, converting each key anew on
            // every call until one matches.
            if ((fieldKey.value().equals(value) || PimCommonTools.humpToUnderline(fieldKey.value()).equals(value))) {
                return true;
            }
        }
        return false;
    }
}
