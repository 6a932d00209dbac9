/*
 * Lists red-reversal states with codes 0 to 5 and Chinese labels; the pending states PRE_RED and
 * PRE_PART_RED (1, 2) pair with RED and PART_RED (3, 4), and RED_SELF (5) marks the reversing
 * invoice.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 红冲状态枚举类
 * </p>
 *
 */
public enum PimRedStatusEnum {

    DEFAULT(0, "默认") ,
    PRE_RED(1,"待红冲"),
    PRE_PART_RED(2,"待部分红冲"),
    RED(3,"红冲"),
    PART_RED(4,"部分红冲"),
    RED_SELF(5,"红冲票");



    private final Integer code;
    private final String msg;


    PimRedStatusEnum(Integer code, String msg) {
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
