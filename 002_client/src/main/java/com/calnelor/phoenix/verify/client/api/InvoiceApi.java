/*
 * Declares one POST endpoint. It reads a batch OFD upload request from a JSON body and answers
 * with a batch verification result, and its Swagger annotations describe it for the generated
 * docs.
 */
package com.calnelor.phoenix.verify.client.api;

import com.calnelor.phoenix.verify.client.model.MsBatchUploadOfdRequest;
import com.calnelor.phoenix.verify.client.model.MsBatchVerifyResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Api(value = "invoice", description = "the invoice API")
public interface InvoiceApi {

  /**
   * Tagged InvoiceVerify, so the generated docs list this operation in the same group as the
   * InvoiceVerifyApi endpoints, even though it is declared in a separate interface.
   */
  @ApiOperation(value = "批量上传ofd验真", notes = "", response = MsBatchVerifyResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "批量上传成功失败结果", response = MsBatchVerifyResult.class) })
  @RequestMapping(value = "/invoice/verify/ofd",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsBatchVerifyResult batchUploadOfd(
      @ApiParam(value = "批量上传ofd验真请求", required = true ) @RequestBody MsBatchUploadOfdRequest body
  );

}
