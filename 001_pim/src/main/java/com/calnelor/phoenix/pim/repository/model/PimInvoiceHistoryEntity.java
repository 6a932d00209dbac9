/*
 * Lombok @Data bean recording one operation on an invoice. It holds the operator id and name, the
 * time, a remark, the action type and source, and integer status codes such as auth, charge-up,
 * freeze, red and verification status.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceHistoryEntity extends BaseEntity {
    private Integer actionFrom;
    private Integer actionType;
    private Integer authStatus;
    private Integer authSyncStatus;
    private Integer chargeUpStatus;
    private Integer complianceStatus;
    private Integer freezeStatus;
    private Long invoiceId;
    private Integer loseStatus;
    private String opRemark;
    private Date opTime;
    private Long opUserId;
    private String opUserName;
    private Integer paymentStatus;
    private Integer recogStatus;
    private Integer redStatus;
    private Integer retreatStatus;
    private Integer saleConfirmStatus;
    private Integer status;
    private Integer veriStatus;
}
