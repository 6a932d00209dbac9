/*
 * Links one invoice id to one bill id, with the occupation amount kept as text.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 新增发票请求
 */
@Data
public class MsAddInvoiceInfoRequest {
    private Long billId;
    private Long invoiceId;
    private String occupationAmount;
}
