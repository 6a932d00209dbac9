/*
 * Names one invoice id and one bill number as the pair to remove.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 删除单据关联请求
 */
@Data
public class MsDeleteBillReleRequest {
    private Long invoiceId;
    private String billNo;
}
