/*
 * Identifies a single bill by its group id, bill number and accountant number.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 开放接口删除单据请求
 */
@Data
public class MsBillInfoRequest {
    private Long groupId;
    private String billNo;
    private String accountantNo;
}
