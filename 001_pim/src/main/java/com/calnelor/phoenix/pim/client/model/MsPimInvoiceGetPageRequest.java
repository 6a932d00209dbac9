/*
 * Invoice page query: pageIndex and pageRowCount pick the page, fields, orders and orderSort are
 * separate string lists, and paramGroups with userGroupId narrow the rows.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票分页查询请求
 */
@Data
public class MsPimInvoiceGetPageRequest {
    private List<Long> orgIds;
    private Integer pageIndex;
    private Integer pageRowCount;
    private List<String> fields;
    private List<String> orders;
    private List<String> orderSort;
    private List<MsPimInvoiceParamGroup> paramGroups;
    private Long userGroupId;
}
