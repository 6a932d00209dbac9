/*
 * Names one bill id and the list of invoice ids to remove from it.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 删除单据发票请求
 */
@Data
public class MsDeleteInvoiceInfoRequest {
    private Long billId;
    private List<Long> invoiceIds;
}
