/*
 * Lombok @Data bean tracking an inbound request for an invoice code and number. It holds the
 * request source, message id, processing status, remark and time, and a currentNum counter.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceInReqEntity extends BaseEntity {
    private Date createTime;
    private Integer currentNum;
    private String invoiceCode;
    private String invoiceNo;
    private String processRemark;
    private Integer processStatus;
    private Date processTime;
    private Integer reqFrom;
    private Long reqMsgId;
}
