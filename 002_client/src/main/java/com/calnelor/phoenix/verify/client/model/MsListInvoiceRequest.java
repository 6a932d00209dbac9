package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 查验发票查询请求
 */
@Data
public class MsListInvoiceRequest {
}
