/*
 * Selects compliance data by an integer outerFrom code together with an outerId.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票合规信息查询请求
 */
@Data
public class MsPimInvoiceGetComplianceRequest {
    private Integer outerFrom;
    private Long outerId;
}
