/*
 * Gives the outcome of a reconciliation check as a flag and a Chinese description; NO_INVOICE and
 * NO_ACCOUNT share the flag "待确认", so only desc or the constant tells them apart.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * 核对状态细分枚举
 *
 */
public enum  ValidationResultEnum {
    OK("OK","数据一致"),
    NO_INVOICE("待确认","有账无票"),
    ERROR("税额差异", "税额差异"),
    NO_ACCOUNT("待确认","有票无账");

    private final String flag;
    private final String desc;
    ValidationResultEnum(String flag,String desc){
        this.flag = flag;
        this.desc = desc;
    }

    public String getFlag() {
        return flag;
    }

    public String getDesc() {
        return desc;
    }
}
