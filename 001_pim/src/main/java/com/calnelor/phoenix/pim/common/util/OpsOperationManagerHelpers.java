/*
 * Turns an ops invoice filter request into query criteria. setDefaultTimeSpan should run first,
 * because setCriteria always adds both update-time bounds and needs them set.
 */
package com.calnelor.phoenix.pim.common.util;

import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsOpsInvoiceFiltersConditionRequest;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 运维发票查询/重发：筛选条件转换
 */
@Component
public class OpsOperationManagerHelpers {

    /**
     * 默认查询最近30天
     */
    private static final long DEFAULT_SPAN_DAYS = 30L;

    /**
     * 未给更新时间范围时补默认值：结束时间为当前，开始时间为结束前30天
     */
    public void setDefaultTimeSpan(MsOpsInvoiceFiltersConditionRequest request) {
        if (request.getUpdateTimeEnd() == null) {
            request.setUpdateTimeEnd(new Date());
        }
        if (request.getUpdateTimeStart() == null) {
            // This runs after the end is filled, so the end is never null here. An end at noon
            // gives a start at noon thirty days earlier, which is 2,592,000,000 ms back.
            request.setUpdateTimeStart(new Date(request.getUpdateTimeEnd().getTime() - TimeUnit.DAYS.toMillis(DEFAULT_SPAN_DAYS)));
        }
    }

    /**
     * 更新时间范围（含两端），以及非空的发票号码、发票代码
     */
    public void setCriteria(MsOpsInvoiceFiltersConditionRequest request, PimInvoiceMainExtExample.Criteria criteria) {
        criteria.andUpdateTimeGreaterThanOrEqualTo(request.getUpdateTimeStart())
                .andUpdateTimeLessThanOrEqualTo(request.getUpdateTimeEnd());
        // An empty or null number adds no condition, so it matches every invoice number rather
        // than only blank ones.
        if (StringUtils.isNotEmpty(request.getInvoiceNo())) {
            criteria.andInvoiceNoEqualTo(request.getInvoiceNo());
        }
        if (StringUtils.isNotEmpty(request.getInvoiceCode())) {
            criteria.andInvoiceCodeEqualTo(request.getInvoiceCode());
        }
    }
}
