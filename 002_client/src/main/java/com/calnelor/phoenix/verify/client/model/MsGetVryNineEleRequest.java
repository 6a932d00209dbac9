/*
 * Lombok data holder keying an invoice by its code and number.
 */
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 发票九要素查询请求
 */
@Data
public class MsGetVryNineEleRequest {
    private String invoiceCode;
    private String invoiceNo;
}
