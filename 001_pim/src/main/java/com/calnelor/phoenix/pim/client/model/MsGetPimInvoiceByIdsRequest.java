/*
 * Looks invoices up by a list of ids, with a separate list of field names.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 按发票id查询请求
 */
@Data
public class MsGetPimInvoiceByIdsRequest {
    private List<Long> invoiceIds;
    private List<String> fields;
}
