package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 销方发票主信息；MsPimInvoiceSyncSellerInfoRequest is used nowhere, so no member is read.
 */
@Data
public class MsPimInvoiceSyncSellerInvoiceMain {
}
