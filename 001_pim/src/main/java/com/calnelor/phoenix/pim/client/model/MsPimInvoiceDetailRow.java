package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票明细行
 */
@Data
public class MsPimInvoiceDetailRow {
    private String cargoName;
}
