/*
 * Binds one string, blackRemark, from a JSON reply, and any other property in the payload is
 * skipped.
 */
package com.calnelor.phoenix.pim.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * 黑名单查询结果，只读取黑名单备注
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackListResponseBean {
    private String blackRemark;
}
