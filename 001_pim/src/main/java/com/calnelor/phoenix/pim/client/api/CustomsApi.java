/*
 * Declares two paged queries as a Spring MVC interface, one for payment books and one for customs
 * declarations. Each takes its own page request as a JSON body and returns its own page response
 * type. The two pairs of types are separate, so a change to one query's paging or filters does not
 * touch the other.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCoveringWarrantPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCoveringWarrantPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomsPageResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Routes sit under MSApiV1Pim.PATH; every operation is a POST that produces JSON.
 */
@Api(value = "customs", description = "the customs API")
public interface CustomsApi {

    /**
     * Request and response types are specific to payment books and are not shared with the customs
     * declaration query.
     */
    @ApiOperation(value = "缴款书分页查询", response = MsPimInvoiceCoveringWarrantPageResponse.class)
    @RequestMapping(value = "/customs/getPimInvoiceCoveringWarrantPage", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceCoveringWarrantPageResponse getPimInvoiceCoveringWarrantPage(@RequestBody MsPimInvoiceCoveringWarrantPageRequest request);

    /**
     * Has its own page request and response types, parallel to the payment book query above.
     */
    @ApiOperation(value = "报关单分页查询", response = MsPimInvoiceCustomsPageResponse.class)
    @RequestMapping(value = "/customs/getPimInvoiceCustomsPage", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceCustomsPageResponse getPimInvoiceCustomsPage(@RequestBody MsPimInvoiceCustomsPageRequest request);
}
