package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 业务标签来源枚举类
 * </p>
 * DEFAULT = 0 stands for every origin when querying or deleting (see PimBusinessTagService).
 */
public enum BusinessTagFromEnum {
    DEFAULT(0, "全部"),
    RECOG(1, "识别"),
    DIRECT(2, "直接关联"),
    CUSTOM(3, "自定义");

    private final Integer code;
    private final String msg;

    BusinessTagFromEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
