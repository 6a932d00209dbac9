/*
 * Scopes an amount total by organization ids, user group and MsPimInvoiceParamGroup filter groups.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票金额合计请求
 */
@Data
public class MsInvoiceAmountAggregationRequest {
    private List<Long> orgIds;
    private List<MsPimInvoiceParamGroup> paramGroups;
    private Long userGroupId;
}
