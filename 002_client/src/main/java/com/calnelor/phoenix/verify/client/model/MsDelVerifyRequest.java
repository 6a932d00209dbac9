/*
 * Lombok data holder: a list of invoice ids plus the operator.
 */
package com.calnelor.phoenix.verify.client.model;

import java.util.List;

import lombok.Data;

/**
 * 删除查验数据/查询查验状态请求
 */
@Data
public class MsDelVerifyRequest {
    private List<Long> invoiceIds;
    private Long operatorId;
}
