/*
 * Page request for payment warrants. currentPage and pageSize pick the page, orgIds limit its
 * scope, and a CoveringWarrantParamBean carries the filters.
 */
package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.bean.CoveringWarrantParamBean;

import java.util.List;

import lombok.Data;

/**
 * 缴款书分页查询请求
 */
@Data
public class MsPimInvoiceCoveringWarrantPageRequest {
    private Integer currentPage;
    private Integer pageSize;
    private List<Long> orgIds;
    /** 缴款书tab */
    private Integer matchStatus;
    /** 筛选条件 */
    private CoveringWarrantParamBean coveringWarrantCriteria;
}
