/*
 * Declares one web contract: a POST endpoint takes a batch invoice-check request as a JSON body
 * and returns a batch-check response, with Swagger annotations that document the call.
 */
package com.calnelor.phoenix.verify.client.api;

import com.calnelor.phoenix.verify.client.model.MsBatchCheckInvoiceRequest;
import com.calnelor.phoenix.verify.client.model.MsBatchCheckInvoiceResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The Swagger annotations here and below only describe the endpoint in generated API docs and do
 * not change request handling.
 */
@Api(value = "foreignInvoiceVerify", description = "the foreignInvoiceVerify API")
public interface ForeignInvoiceVerifyApi {

    /**
     * The mapping sets only produces, not consumes, so it does not restrict the request content
     * type. The required body is bound into MsBatchCheckInvoiceRequest.
     */
    @ApiOperation(value = "批量查验", notes = "", response = MsBatchCheckInvoiceResponse.class, tags = {"ForeignInvoiceVerify", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "批量查验返回", response = MsBatchCheckInvoiceResponse.class) })
    @RequestMapping(value = "/foreignInvoiceVerify/batchCheckInvoice",
        produces = "application/json",
        method = RequestMethod.POST)
    MsBatchCheckInvoiceResponse batchCheckInvoice(@ApiParam(value = "批量查验入参" ,required=true )  @RequestBody MsBatchCheckInvoiceRequest request);

}
