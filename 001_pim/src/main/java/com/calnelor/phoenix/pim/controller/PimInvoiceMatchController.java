/*
 * Updates the match status of invoices in batches. It forwards the JSON request to
 * PimInvoiceMatchService and returns that service's response unchanged, holding nothing but the
 * injected service.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.PimInvoiceMatchApi;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateMatchStatusRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.service.PimInvoiceMatchService;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 发票匹配控制层
 **/
@MSApiV1Pim
public class PimInvoiceMatchController extends com.calnelor.xplatframework.controller.BaseController implements PimInvoiceMatchApi {
	
	@Autowired
	PimInvoiceMatchService pimInvoiceMatchService;

	/**
	 * 批量更新匹配状态
	 *
	 * @param request
	 * @return
	 */
	@Override
	public MsPimInvoiceResponse batchUpdateMatchStatus(@ApiParam(value = "request", required = true) @RequestBody MsBatchUpdateMatchStatusRequest request) {
		// A single service call handles the entire batch; the controller neither splits the batch
		// nor loops over it.
		return pimInvoiceMatchService.batchUpdateMatchStatus(request);
	}
}
