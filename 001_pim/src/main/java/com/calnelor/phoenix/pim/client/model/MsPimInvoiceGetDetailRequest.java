/*
 * Asks for the detail rows of one invoice by its id.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票明细查询请求
 */
@Data
public class MsPimInvoiceGetDetailRequest {
    private Long invoiceId;
}
