/*
 * Flat export request in which downloadType picks either the customs or the payment-warrant
 * filters, and the fields for both targets sit side by side. Because the copy into the target bean
 * matches properties by name, a field renamed here no longer reaches that bean.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 报关单/缴款书页面导出请求。
 * 筛选条件平铺在请求上，按同名属性拷入 CustomsParamBean（downloadType 4）或 CoveringWarrantParamBean（downloadType 5）。
 */
@Data
public class MsCustomsPageRequest {
    /** 4 报关单，5 缴款书 */
    private Integer downloadType;
    /**
     * The download group, user id and user name record who asked for the export.
     */
    private Long downloadGroupId;
    private Long downloadUserId;
    private String downloadUserName;
    private List<Long> orgIds;
    /** 缴款书tab */
    private Integer matchStatus;

    // 两者共有
    private List<Long> ids;
    /**
     * contractNo is a filter that both targets share.
     */
    private String contractNo;
    // 报关单
    private String customsCode;
    /**
     * Each min/max pair bounds a range. Declare dates and total amounts are both held as text.
     */
    private String minDeclareDate;
    private String maxDeclareDate;
    private String minTotalAmount;
    private String maxTotalAmount;
    private String deliveryNo;
    private String exportPort;
    private String sendName;
    // 缴款书
    private String customName;
    private String payerName;
    private String issuingDate;
    /**
     * The tax amount bounds are also text; note that the max field is declared before the min
     * field.
     */
    private String maxTaxAmount;
    private String minTaxAmount;
    private String taxBillNo;
    private String pickLoadCode;
    private Integer auditStatus;
    private Integer chargeUpStatus;
}
