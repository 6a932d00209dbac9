/*
 * Gives a list of invoices one charge-up status, number and period, and records the user's id and
 * name and a remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票记账请求
 */
@Data
public class MsPimInvoiceChargeUpRequest {
    private List<Long> invoiceIds;
    private Integer chargeUpStatus;
    private String chargeUpNo;
    private String chargeUpPeriod;
    private Long chargeUpUserId;
    private String chargeUpUserName;
    private String chargeUpRemark;
}
