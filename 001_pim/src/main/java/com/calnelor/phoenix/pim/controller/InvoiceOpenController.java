/*
 * Accepts business-status change requests through InvoiceOpenApi and hands each one to
 * InvoiceOpenService, returning the service's response object directly. The controller keeps no
 * state of its own and adds no checks, so any rule on which status changes are allowed belongs to
 * the service.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.InvoiceOpenApi;
import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

@MSApiV1Pim
public class InvoiceOpenController extends com.calnelor.xplatframework.controller.BaseController implements InvoiceOpenApi {
	
	@Autowired
    InvoiceOpenService invoiceOpenService;

    /**
     *  业务信息变更
     *
     * @param request
     * @return
     */
	@Override
    public MsPimInvoiceResponse businessStatusChange(@ApiParam(value = "request", required = true) @RequestBody MsBusinessStatusChangeRequest request) {
        // The response, including any result code or message, comes entirely from the service.
        return this.invoiceOpenService.businessStatusChange(request);
    }
}
