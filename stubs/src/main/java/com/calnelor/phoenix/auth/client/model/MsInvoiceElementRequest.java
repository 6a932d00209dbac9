// Stand-in for the auth service's client model: the invoice element query.
package com.calnelor.phoenix.auth.client.model;

import lombok.Data;

@Data
public class MsInvoiceElementRequest {
    private String invoiceCode;
    private String invoiceNo;
}
