/*
 * Declares two maintenance endpoints as a Spring MVC interface: one lists invoices and one resends
 * them. Both take the same filter type, so the criteria used to inspect invoices can be posted
 * unchanged to resend them.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.MsOpsInvoiceFiltersConditionRequest;
import com.calnelor.phoenix.pim.client.model.MsOpsInvoiceQueryListResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Routes sit under MSApiV1Pim.PATH; every operation is a POST that produces JSON.
 */
@Api(value = "opsInvoice", description = "the opsInvoice API")
public interface OpsInvoiceApi {

    /**
     * Returns a list response built from the filter in the JSON body.
     */
    @ApiOperation(value = "运维发票查询", response = MsOpsInvoiceQueryListResponse.class)
    @RequestMapping(value = "/ops/invoice/opsInvoiceQuery", produces = {"application/json"}, method = RequestMethod.POST)
    MsOpsInvoiceQueryListResponse opsInvoiceQuery(@RequestBody MsOpsInvoiceFiltersConditionRequest request);

    /**
     * Takes the same filter type as opsInvoiceQuery but answers only with the plain envelope, not
     * the affected invoices.
     */
    @ApiOperation(value = "运维发票重发", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/ops/invoice/opsInvoiceResend", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse opsInvoiceResend(@RequestBody MsOpsInvoiceFiltersConditionRequest request);
}
