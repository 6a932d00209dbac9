/*
 * One compliance line sent out with an invoice: its id, sequence number, content and exception
 * type.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 下发的合规信息行
 */
@Data
public class PimComplianceRow {
    private Long id;
    private Integer seqNum;
    private String content;
    private Integer exceptionType;
}
