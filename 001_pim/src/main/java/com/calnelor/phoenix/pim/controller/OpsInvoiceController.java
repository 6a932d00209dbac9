/*
 * Serves operations-side invoice handling: a filtered invoice query and an invoice resend, both
 * driven by the same filter-condition request type. Each endpoint forwards the JSON body to
 * OpsInvoiceService and returns its result unchanged. The controller holds no state and imposes no
 * order between the two calls.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.OpsInvoiceApi;
import com.calnelor.phoenix.pim.client.model.MsOpsInvoiceFiltersConditionRequest;
import com.calnelor.phoenix.pim.client.model.MsOpsInvoiceQueryListResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.service.OpsInvoiceService;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * ops 特殊处理发票提供的服务
 */
@MSApiV1Pim
public class OpsInvoiceController extends com.calnelor.xplatframework.controller.BaseController implements OpsInvoiceApi {
	
	@Autowired
    OpsInvoiceService opsInvoiceService;

    /**
     * 自定义发票查询
     *
     * @param request
     * @return
     */
	@Override
    public MsOpsInvoiceQueryListResponse opsInvoiceQuery(@ApiParam(value = "parameter", required = true) @RequestBody MsOpsInvoiceFiltersConditionRequest request) {
        return this.opsInvoiceService.opsInvoiceQuery(request);
    }

    /**
     * 发票重发
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse opsInvoiceResend(@ApiParam(value = "parameter", required = true) @RequestBody MsOpsInvoiceFiltersConditionRequest request) {
        // Resend reuses the query's filter-condition request type, so a body built for
        // opsInvoiceQuery can be sent here unchanged.
        return this.opsInvoiceService.opsInvoiceResend(request);
    }
}
