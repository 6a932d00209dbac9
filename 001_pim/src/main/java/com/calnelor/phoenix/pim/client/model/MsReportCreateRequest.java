/*
 * Names the bill, by id, for which a reimbursement report is to be created.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 生成报账单请求
 */
@Data
public class MsReportCreateRequest {
    private Long billId;
}
