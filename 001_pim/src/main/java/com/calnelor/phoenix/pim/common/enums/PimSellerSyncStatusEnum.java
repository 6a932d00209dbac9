/*
 * Lists whether seller-side data for an invoice exists and has arrived, codes 0 to 3, separating
 * non-collaborative sellers from collaborative ones whose data is pending or received.
 */
package com.calnelor.phoenix.pim.common.enums;

/**
 * <p>
 * 销方同步状态枚举类
 * </p>
 *
 */
public enum PimSellerSyncStatusEnum {
    DEFAULT(0, "默认") ,
    NOT_COORDINATION(1, "无销方信息（非协同）"),
    COORDINATION_NOT_ARRIVED(2, "销方信息未到（协同）"),
    COORDINATION_ARRIVED(3, "销方信息已到（协同）");

    private final Integer code;
    private final String msg;


    PimSellerSyncStatusEnum(Integer code, String msg) {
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
