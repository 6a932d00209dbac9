/*
 * Lombok data holder, extending BaseEntity, for an invoice send record: target, status, send time,
 * remark, message id, attempt counters and creation time.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceOutReqEntity extends BaseEntity {
    private Date createTime;
    private Integer currentNum;
    private String invoiceCode;
    private Long invoiceId;
    private String invoiceNo;
    private Long sendMsgId;
    private String sendRemark;
    private Integer sendStatus;
    private Date sendTime;
    private Integer sendTo;
    private Integer tryNum;
}
