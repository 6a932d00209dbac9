// Stand-in for the seller invoice service's client model: a seller invoice's items.
package com.calnelor.seller.invoice.client.model;

import java.util.List;

import lombok.Data;

@Data
public class InvoiceDetails {
    private List<InvoiceItem> invoiceItemList;
}
