/*
 * Internal lookup endpoint that returns full invoice records for the ids given in the request
 * body, delegating the query to PimInvoiceInnerQueryService. Unlike the other controllers here, it
 * extends no base class and only implements PimInvoiceInnerQueryApi. The tenant id arrives as the
 * tenant-id path segment.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.PimInvoiceInnerQueryApi;
import com.calnelor.phoenix.pim.client.model.MsGetPimInvoiceByIdsRequest;
import com.calnelor.phoenix.pim.client.model.PimFullFieldResponse;
import com.calnelor.phoenix.pim.service.PimInvoiceInnerQueryService;

import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;

@MSApiV1Pim
public class PimInvoiceInnerQueryController implements PimInvoiceInnerQueryApi {

	private static final Logger log = LoggerFactory.getLogger(PimInvoiceInnerQueryController.class);
	
	@Autowired
	PimInvoiceInnerQueryService pimInvoiceInnerQueryService;

	/**
	 * 根据发票id查询发票信息
	 *
	 * @param tenantId
	 * @param request
	 * @return
	 */
	@Override
	public PimFullFieldResponse getInvoiceByIds(@ApiParam(value = "租户id", required = true) @PathVariable("tenant-id") Long tenantId, @ApiParam(value = "request", required = true) @RequestBody MsGetPimInvoiceByIdsRequest request) {
		// The ids to fetch travel inside the request object, which goes to the service unchanged.
		return pimInvoiceInnerQueryService.getInvoiceByIds(request);
	}
}
