/*
 * Pairs a group id with the bill to add in one request.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 新增单据请求
 */
@Data
public class MsAddBillInfoRequest {
    private Long groupId;
    private MsBillInfo billInfo;
}
