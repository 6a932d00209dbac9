/*
 * Lists mismatch kinds between an invoice's buyer data and the maintained company record, each
 * with a code "1" to "5", a Chinese message and a joint string.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 购方公司异常内容枚举类
 * </p>
 *
 */
public enum PurCompanyExceptionContentEnum {

    COMPANY_NAME("1", "抬头不一致","1,") ,
    COMPANY_ADDRESS("2", "地址电话不一致","2,"),
    COMPANY_BANK("3", "银行信息不一致","3,"),
    NO_COMPANY("4", "公司信息未维护","4,"),
    VERIFY_PERMISSION("5", "验真人没有发票权限","5,"),
            ;


    private final String code;
    private final String msg;
    /**
     * joint is the code followed by a comma, e.g. "3," for COMPANY_BANK, so concatenating the
     * joint values of several kinds gives a comma-ended list such as "1,3,".
     */
    private final String joint;


    PurCompanyExceptionContentEnum(String code, String msg, String joint) {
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

}
