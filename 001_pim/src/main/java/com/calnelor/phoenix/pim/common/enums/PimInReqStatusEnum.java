package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 请求处理状态枚举类
 * </p>
 * SUCCESS_DO = 1 as in commonDealReqReply (1 success, 2 failure; 0 not yet processed).
 */
public enum PimInReqStatusEnum {
    SUCCESS_DO(1, "处理成功");

    private final Integer code;
    private final String msg;

    PimInReqStatusEnum(Integer code, String msg) {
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
