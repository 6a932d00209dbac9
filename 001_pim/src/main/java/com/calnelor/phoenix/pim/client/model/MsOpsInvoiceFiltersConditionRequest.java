/*
 * Operations filter that pages by pageNo and pageSize and narrows by a list of send types and by
 * invoice code and number.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 运维发票查询/重发请求
 */
@Data
public class MsOpsInvoiceFiltersConditionRequest {
    private Integer pageNo;
    private Integer pageSize;
    private List<Integer> sendType;
    private String invoiceCode;
    private String invoiceNo;
    /**
     * The two Dates bound the update-time window from start to end.
     */
    private Date updateTimeStart;
    private Date updateTimeEnd;
}
