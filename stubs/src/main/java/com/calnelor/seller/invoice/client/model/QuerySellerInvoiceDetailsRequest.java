// Stand-in for the seller invoice service's client model: the invoice items lookup.
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class QuerySellerInvoiceDetailsRequest {
    private Long invoiceId;
}
