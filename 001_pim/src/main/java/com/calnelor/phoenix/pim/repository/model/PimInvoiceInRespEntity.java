/*
 * Lombok @Data bean for a response to an inbound request, linked by reqId and reqMsgId. It holds
 * the response message id, status, remark and time, plus the currentNum and tryNum counters.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceInRespEntity extends BaseEntity {
    private Date createTime;
    private Integer currentNum;
    private String invoiceCode;
    private String invoiceNo;
    private Long reqId;
    private Long reqMsgId;
    private Long respMsgId;
    private String respRemark;
    private Integer respStatus;
    private Date respTime;
    private Integer tryNum;
}
