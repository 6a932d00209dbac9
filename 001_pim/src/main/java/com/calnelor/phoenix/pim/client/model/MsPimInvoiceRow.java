package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票列表行
 */
@Data
public class MsPimInvoiceRow {
    private Long id;
    private String invoiceCode;
    private String invoiceNo;
}
