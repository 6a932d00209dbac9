/*
 * Lists invoice status codes with Chinese labels; codes skip 5 and 6, jumping from BE_PART_RED (4)
 * to ABNORMAL (7), so code() differs from ordinal() from ABNORMAL on.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 发票状态枚举类
 * </p>
 *
 */
public enum PimStatusEnum {
    DEFAULT(0, "默认") ,
    NORMAL(1, "正常"),
    CANCELED(2, "作废"),
    BE_RED(3, "红冲"),
    BE_PART_RED(4, "部分红冲"),
    ABNORMAL(7, "异常"),
    LOSE_CONTROL(8, "失控"),
        DELETED(9, "删除") ;

    private final Integer code;
    private final String msg;


    PimStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }


    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }

}
