/*
 * Lombok @Data bean storing content text with an outer id, an integer outer source code, a
 * sequence number and a creation time.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceComplianceEntity extends BaseEntity {
    private String content;
    private Date createTime;
    private Integer outerFrom;
    private Long outerId;
    private Integer seqNum;
}
