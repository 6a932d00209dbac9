/*
 * Declares one internal lookup that returns full invoice records for given ids as a Spring MVC
 * interface, scoped by a tenant id in the URL.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.MsGetPimInvoiceByIdsRequest;
import com.calnelor.phoenix.pim.client.model.PimFullFieldResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Routes sit under MSApiV1Pim.PATH; every operation is a POST that produces JSON.
 */
@Api(value = "pimInvoiceInnerQuery", description = "the pimInvoiceInnerQuery API")
public interface PimInvoiceInnerQueryApi {

    /**
     * The path variable name "tenant-id" has a hyphen, so it is named explicitly and must match
     * the template exactly. The segment must parse as a Long, e.g.
     * /5/invoice/inner/getInvoiceByIds, while the ids come in the body.
     */
    @ApiOperation(value = "按发票ID查询发票全字段", response = PimFullFieldResponse.class)
    @RequestMapping(value = "/{tenant-id}/invoice/inner/getInvoiceByIds", produces = {"application/json"}, method = RequestMethod.POST)
    PimFullFieldResponse getInvoiceByIds(@PathVariable("tenant-id") Long tenantId, @RequestBody MsGetPimInvoiceByIdsRequest request);
}
