// Stand-in for the seller invoice service's client model: the invoice lookup by code and number.
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class MsQueryInvoiceRequest {
    private String invoiceCode;
    private String invoiceNo;
}
