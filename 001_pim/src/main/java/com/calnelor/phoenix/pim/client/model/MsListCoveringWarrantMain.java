/*
 * Payment-warrant header for list views, with its items attached in invoiceCoveringWarrantItems.
 * The types are mixed: createTime is a Date while issuingDate, requestDate and deductionMonth are
 * text. Likewise, totalAmount is a BigDecimal while amountCapital is text.
 */
package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 缴款书主信息，按同名属性从缴款书实体拷贝（收款科目类型不同，另行设置）
 */
@Data
public class MsListCoveringWarrantMain {
    private Long id;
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
    private String issuingDate;
    private String operationName;
    private Long orgId;
    private String originator;
    private String ownerName;
    private String payeeAuthority;
    private String payeeBudgetLevel;
    /** 缴款书tab编码（实体中为文字，拷贝后另行设置） */
    private Integer payeeSubject;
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
     * BigDecimal holds the total exactly, without binary floating-point rounding.
     */
    private BigDecimal totalAmount;
    private String tradeMode;
    private String transportNo;
    /**
     * Each item is an MsInvoiceCoveringWarrantItems object, so it accepts the properties of the
     * item entity.
     */
    private List<MsInvoiceCoveringWarrantItems> invoiceCoveringWarrantItems;
}
