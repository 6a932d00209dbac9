/*
 * Request result codes with Chinese descriptions; unlike the sibling enums the accessors are
 * getCode() and getDesc(), and SUCCESS is 1 while FAIL is 0.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimReqCode {

    SUCCESS(1, "成功"),
    FAIL(0, "失败"),
    PARAM_ERR(100000,"参数传递有误，请检查"),
    PARAM_NOT_EMPTY(100001,"参数不能为空，请检查");
    private Integer code;
    private String desc;

    PimReqCode(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

}
