/*
 * Declares one endpoint that updates the match status of several invoices in one call as a Spring
 * MVC interface, answering with the shared envelope.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.MsBatchUpdateMatchStatusRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Routes sit under MSApiV1Pim.PATH; every operation is a POST that produces JSON.
 */
@Api(value = "pimInvoiceMatch", description = "the pimInvoiceMatch API")
public interface PimInvoiceMatchApi {

    /**
     * All invoices and their target status arrive in one MsBatchUpdateMatchStatusRequest. The
     * single envelope in reply carries no per-invoice result.
     */
    @ApiOperation(value = "批量更新发票匹配状态", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/match/batchUpdateMatchStatus", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse batchUpdateMatchStatus(@RequestBody MsBatchUpdateMatchStatusRequest request);
}
