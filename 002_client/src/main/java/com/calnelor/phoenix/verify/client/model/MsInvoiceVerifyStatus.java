/*
 * An invoice's Integer verify status with its group and operator ids.
 */
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 发票查验状态
 */
@Data
public class MsInvoiceVerifyStatus {
    private Long invoiceId;
    private Integer verifyStatus;
    private Long groupId;
    private Long operatorId;
}
