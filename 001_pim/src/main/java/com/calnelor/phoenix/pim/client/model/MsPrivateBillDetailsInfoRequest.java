/*
 * Identifies a private bill by group id, bill number and accountant number.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 对私单据详情请求
 */
@Data
public class MsPrivateBillDetailsInfoRequest {
    private Long groupId;
    private String billNo;
    private String accountantNo;
}
