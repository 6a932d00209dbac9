package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验记录查询结果
 */
@Data
public class MsListVerifyRecordResult {
}
