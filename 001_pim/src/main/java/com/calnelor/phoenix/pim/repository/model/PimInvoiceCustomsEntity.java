/*
 * Lombok @Data bean with the header fields of a customs record. It holds ports, countries,
 * consignor and consignee names, packing and weights, freight, insurance and incidental charges,
 * and company, group and org ids. The generated equals and hashCode compare only the fields
 * declared here.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceCustomsEntity extends BaseEntity {
    private String approvalNo;
    private String attachedDocuments;
    /**
     * Carriage, premium and incidentals each come as a text field, a BigDecimal amount and a type
     * string; only the amount is numeric.
     */
    private String carriage;
    private BigDecimal carriageAmount;
    private String carriageType;
    private String caseAmount;
    private Long companyId;
    private String companyName;
    private String consignName;
    private String containerCode;
    private String contractNo;
    private Date createTime;
    private String customsCode;
    private String dealType;
    /**
     * declareDate, exportDate and requestDate are strings; the declareDate bounds in the example
     * class are strings as well.
     */
    private String declareDate;
    private String declareName;
    private String deliveryNo;
    private String destinationCountry;
    private String destinationPort;
    private String exportDate;
    private String exportPort;
    private Long groupId;
    private String importPort;
    private String incidentals;
    private BigDecimal incidentalsAmount;
    private String incidentalsType;
    private String licenseKey;
    private String natureExemption;
    /**
     * The weights are BigDecimal, so a value such as 12.345 is stored exactly.
     */
    private BigDecimal netWeight;
    private String operationName;
    private Long orgId;
    private String packageType;
    private String platFormNo;
    private String preEntryNo;
    private String premium;
    private BigDecimal premiumAmount;
    private String premiumType;
    private String productUnit;
    private String recordNo;
    private String requestDate;
    private BigDecimal roughWeight;
    private String sendName;
    private String startPort;
    private String supervisionMethod;
    private String tagLabelNoRemark;
    private String taxNo;
    private BigDecimal totalAmount;
    private String tradeCountry;
    private String tradeMode;
    private String transportName;
    private String transportType;
}
