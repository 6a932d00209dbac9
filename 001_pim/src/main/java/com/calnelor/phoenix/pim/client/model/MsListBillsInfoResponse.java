/*
 * Holds a status code and message, with the matching bills as a list of MsBillInfo.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 单据列表响应
 */
@Data
public class MsListBillsInfoResponse {
    private Integer code;
    private String message;
    private List<MsBillInfo> result;
}
