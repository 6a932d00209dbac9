/*
 * Receives one bill record from a JSON reply. Unknown properties are dropped rather than failing
 * deserialization.
 */
package com.calnelor.phoenix.pim.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

import lombok.Data;

/**
 * 配单服务返回的业务单信息
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MtcSalesbillBean {
    private Long salesbillId;
    /**
     * java.util.Date, so Jackson binds it from a timestamp or its configured date format.
     */
    private Date createTime;
    /**
     * "1" 已记账
     */
    private String chargeUpStatus;
    private String chargeUpNo;
}
