/*
 * Declares the open-API verification endpoints, grouped under the OpenApiInvoiceVerify tag: an
 * invoice check and an OFD file verification. Both are POST mappings that read a JSON body and
 * produce JSON.
 */
package com.calnelor.phoenix.verify.client.api;

import com.calnelor.phoenix.verify.client.model.MsCheckInvoiceRequest;
import com.calnelor.phoenix.verify.client.model.MsOfdFileVerifyRequest;
import com.calnelor.phoenix.verify.client.model.MsOfdFileVerifyResponse;
import com.calnelor.phoenix.verify.client.model.VerifyInvoiceResponse;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Api(value = "openInvoiceVerify", description = "the openInvoiceVerify API")
public interface OpenInvoiceVerifyApi {

  @ApiOperation(value = "查验", notes = "", response = Response.class, tags={ "OpenApiInvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "查验返回", response = Response.class) })
  @RequestMapping(value = "/openInvoiceVerify/checkInvoice",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  VerifyInvoiceResponse checkInvoice(
      @ApiParam(value = "查验入参", required = true ) @RequestBody MsCheckInvoiceRequest body
  );

  /**
   * Separate from the OFD endpoint in InvoiceApi: this takes MsOfdFileVerifyRequest and answers
   * with MsOfdFileVerifyResponse instead of MsBatchVerifyResult, so changes to one contract do not
   * reach the other.
   */
  @ApiOperation(value = "ofd文件验真请求", notes = "", response = MsOfdFileVerifyResponse.class, tags={ "OpenApiInvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsOfdFileVerifyResponse.class) })
  @RequestMapping(value = "/openInvoiceVerify/ofdFileVerify",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsOfdFileVerifyResponse ofdFileVerify(
      @ApiParam(value = "ofd文件验真请求", required = true ) @RequestBody MsOfdFileVerifyRequest body
  );

}
