// Stand-in for the invoice match service's client model: an invoice's amounts and status before and after a sync.
package com.calnelor.phoenix.match.client.model;

import lombok.Data;

@Data
public class MsTransform {
    private Long invoiceId;
    private String originAmountWithoutTax;
    private String originAmountWithTax;
    private String originTaxAmount;
    private String originStatus;
    private String amountWithoutTax;
    private String amountWithTax;
    private String taxAmount;
    private String status;
}
