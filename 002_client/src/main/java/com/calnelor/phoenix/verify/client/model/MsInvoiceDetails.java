/*
 * Wraps the list of detail lines, which stays null until set.
 */
package com.calnelor.phoenix.verify.client.model;

import java.util.List;

import lombok.Data;

/**
 * 查验发票明细
 */
@Data
public class MsInvoiceDetails {
    private List<MsInvoiceDetail> invoiceDetails;
}
