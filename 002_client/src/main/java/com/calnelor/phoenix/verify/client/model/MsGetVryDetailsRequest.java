/*
 * Lombok data holder naming one invoice, its type and the operator.
 */
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验发票明细查询请求
 */
@Data
public class MsGetVryDetailsRequest {
    private Long invoiceId;
    private String invoiceType;
    private Long operatorId;
}
