/*
 * Customs page request. currentPage and pageSize pick the page, orgIds limit its scope, and a
 * CustomsParamBean carries the filters.
 */
package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.bean.CustomsParamBean;

import java.util.List;

import lombok.Data;

/**
 * 报关单分页查询请求
 */
@Data
public class MsPimInvoiceCustomsPageRequest {
    private Integer currentPage;
    private Integer pageSize;
    private List<Long> orgIds;
    /** 筛选条件 */
    private CustomsParamBean customsCriteria;
}
