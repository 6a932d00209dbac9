/*
 * Lombok @Data bean with the header fields of a covering-warrant record. It holds payer and payee
 * details, tax, customs and transport references, audit and charge-up status codes, and company,
 * group and org ids. The generated equals and hashCode use only the fields declared here.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceCoveringWarrantEntity extends BaseEntity {
    private String amountCapital;
    private String applicationCode;
    private String auditRemark;
    private Integer auditStatus;
    private Integer chargeUpStatus;
    private Long companyId;
    private String contractNo;
    private Date createTime;
    private String customName;
    private String declarationFormNo;
    private String deductionMonth;
    private String electronicPayPeriod;
    private Long groupId;
    private String importCode;
    private String incomeSystem;
    /**
     * issuingDate, requestDate and deductionMonth are plain strings, so any ordering of them
     * depends on their text format.
     */
    private String issuingDate;
    private String operationName;
    private Long orgId;
    private String originator;
    private String ownerName;
    private String payeeAuthority;
    private String payeeBudgetLevel;
    private String payeeSubject;
    private String payeeTreasury;
    private String payerAccount;
    private String payerBank;
    private String payerCode;
    private String payerName;
    private String pickLoadCode;
    private String platFormNo;
    private String remark;
    private String requestDate;
    private String taxBillNo;
    private String taxNo;
    private String taxType;
    /**
     * This is the only amount held as a BigDecimal, which matches the BigDecimal bounds in the
     * example class; amountCapital is free text.
     */
    private BigDecimal totalAmount;
    private String tradeMode;
    private String transportNo;
}
