/*
 * Carries a request-origin code, an invoice id and a sales bill number.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

@Data
public class MatchInvoiceBean {
    private int reqFrom;
    private Long invoiceId;
    private String salesBillNo;
}
