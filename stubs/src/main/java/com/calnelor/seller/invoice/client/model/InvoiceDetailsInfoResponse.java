// Stand-in for the seller invoice service's client model: the invoice with its items.
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class InvoiceDetailsInfoResponse {
    private Integer code;
    private InvoiceDetails result;
}
