/*
 * Filters the bill list by organization ids, business type code and bill number.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 单据列表请求
 */
@Data
public class MsListBillsInfoRequest {
    private List<Long> orgIds;
    private Integer bussinessType;
    private String billNo;
}
