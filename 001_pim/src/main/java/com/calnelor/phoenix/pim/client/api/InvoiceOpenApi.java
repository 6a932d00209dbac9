/*
 * Declares one open endpoint that changes an invoice's business status as a Spring MVC interface.
 * It takes the change as a JSON body and answers with the shared response envelope.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Routes sit under MSApiV1Pim.PATH; every operation is a POST that produces JSON.
 */
@Api(value = "invoiceOpen", description = "the invoiceOpen API")
public interface InvoiceOpenApi {

    /**
     * The whole change, whatever it names, arrives in one MsBusinessStatusChangeRequest. The
     * answer is the plain MsPimInvoiceResponse envelope, not a per-invoice result.
     */
    @ApiOperation(value = "业务状态变更", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/open/businessStatusChange", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse businessStatusChange(@RequestBody MsBusinessStatusChangeRequest request);
}
