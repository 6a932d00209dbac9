/*
 * Enumerates business-type codes "1" to "6" with their Chinese descriptions; the codes are strings
 * and the enum offers no reverse lookup, so matching a stored code means comparing it with code().
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * 业务类型常量
 **/
public enum BusinessEnum {

    /**
     * 非经营性
     */
    NO_BUSINESS("1", "非经营性"),
    /**
     * 经营性
     */
    BUSINESS("2", "经营性"),
    /**
     * 经营性税编未维护
     */
    BUSINESS_TAX_NO_MAINTAIN("3", "经营性税编未维护"),
    /**
     * 经营性待下发
     */
    BUSINESS_WAIT_SEND("4", "经营性待下发"),
    /**
     * 经营性未下发
     */
    BUSINESS_NO_SEND("5", "经营性未下发"),
    /**
     * 经营性没有税编
     */
    BUSINESS_NO_TAX("6", "经营性没有税编");

    private final String code;
    private final String desc;

    BusinessEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String code() {
        return code;
    }

    public String desc() {
        return desc;
    }
}
