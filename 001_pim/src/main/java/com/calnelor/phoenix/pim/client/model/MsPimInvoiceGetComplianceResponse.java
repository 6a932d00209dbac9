/*
 * Holds a code and message, with compliance messages as a list of MsPimInvoiceComplianceRow.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票合规信息查询响应
 */
@Data
public class MsPimInvoiceGetComplianceResponse {
    private Integer code;
    private String message;
    private List<MsPimInvoiceComplianceRow> result;
}
