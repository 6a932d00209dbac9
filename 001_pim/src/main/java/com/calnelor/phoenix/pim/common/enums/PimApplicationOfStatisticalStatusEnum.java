/*
 * Lists statistics-application statuses as integer codes with Chinese labels: 0 is the initial
 * state, and the 30s, 40s and 50s cover applying, cancelling and signature confirmation.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimApplicationOfStatisticalStatusEnum {
	DEFAULT (0,"初始状态，待申请"),
    /**
     * Within each group the last digit follows the labels, with 1 for in progress, 2 for complete
     * and 3 for abnormal; for example, 42 is cancellation complete.
     */
    IN_APPLICATION_OF_STATISTICAL (31,"申请统计中"),
    SUCCESS_APPLICATION_OF_STATISTICAL (32,"申请统计完成"),
    ABNORMAL_APPLICATION_OF_STATISTICAL (33,"申请统计异常"),
    IN_CANCEL_APPLICATION_OF_STATISTICAL(41,"申请统计取消中"),
    SUCCESS_CANCEL_APPLICATION_OF_STATISTICAL(42,"取消申请统计完成"),
    ABNORMAL_CANCEL_APPLICATION_OF_STATISTICAL(43,"取消申请统计异常"),
    IN_SIGN_APPLICATION_OF_STATISTICAL(51,"签名确认中"),
    SUCCESS_SIGN_APPLICATION_OF_STATISTICAL(52,"签名确认完成"),
    ABNORMAL_SIGN_APPLICATION_OF_STATISTICAL(53,"签名确认异常");

    private final Integer code;
    private final String msg;

    PimApplicationOfStatisticalStatusEnum(Integer code, String msg) {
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
