package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 销方发票明细；MsPimInvoiceSyncSellerInfoRequest is used nowhere, so no member is read.
 */
@Data
public class MsPimInvoiceSyncSellerInvoiceDetail {
}
