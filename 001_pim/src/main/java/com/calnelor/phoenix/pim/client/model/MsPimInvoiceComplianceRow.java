/*
 * One compliance message: its id, a sequence number and its content text.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票合规信息行
 */
@Data
public class MsPimInvoiceComplianceRow {
    private Long id;
    private Integer seqNum;
    private String content;
}
