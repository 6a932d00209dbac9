package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验发票查询结果
 */
@Data
public class MsListInvoiceResult {
}
