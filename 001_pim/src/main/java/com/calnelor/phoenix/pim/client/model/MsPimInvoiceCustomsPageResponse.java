/*
 * Holds a code and message, with one MsListCustomsModel page as the result.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 报关单分页查询响应
 */
@Data
public class MsPimInvoiceCustomsPageResponse {
    private Integer code;
    private String message;
    private MsListCustomsModel result;
}
