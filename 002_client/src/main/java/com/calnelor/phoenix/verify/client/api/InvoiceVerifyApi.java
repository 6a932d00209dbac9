/*
 * Declares the invoice verification endpoints as annotated interface methods. Spring request
 * mappings bind each method to a POST path starting with /invoiceVerify/ that produces JSON, and
 * Swagger annotations feed the generated API docs. All but one of the methods read a JSON request
 * body. Each returns either the shared Response wrapper or a dedicated result model. The paths are
 * relative, so any class-level mapping on the type that implements or proxies this interface is
 * prepended to them. Several operations share request types, so changing one model changes the
 * contract of more than one endpoint.
 */
package com.calnelor.phoenix.verify.client.api;

import com.calnelor.phoenix.verify.client.model.MsBatchVerifyRequest;
import com.calnelor.phoenix.verify.client.model.MsBatchVerifyResult;
import com.calnelor.phoenix.verify.client.model.MsDelVerifyRequest;
import com.calnelor.phoenix.verify.client.model.MsExportInvoicesRequest;
import com.calnelor.phoenix.verify.client.model.MsExportTemplateResult;
import com.calnelor.phoenix.verify.client.model.MsFiltersConditionRequest;
import com.calnelor.phoenix.verify.client.model.MsGetVryDetailsRequest;
import com.calnelor.phoenix.verify.client.model.MsGetVryNineEleRequest;
import com.calnelor.phoenix.verify.client.model.MsImportFileRequest;
import com.calnelor.phoenix.verify.client.model.MsInvoiceDetailsResult;
import com.calnelor.phoenix.verify.client.model.MsInvoiceVerifyStatusResult;
import com.calnelor.phoenix.verify.client.model.MsJudgeInvoiceIsCheckRequest;
import com.calnelor.phoenix.verify.client.model.MsListInvoiceRequest;
import com.calnelor.phoenix.verify.client.model.MsListInvoiceResult;
import com.calnelor.phoenix.verify.client.model.MsListVerifyRecordResult;
import com.calnelor.phoenix.verify.client.model.MsUpdateVerifyPromptRequest;
import com.calnelor.phoenix.verify.client.model.MsVerifyPromptRequest;
import com.calnelor.phoenix.verify.client.model.MsVerifyPromptResultResponse;
import com.calnelor.phoenix.verify.client.model.MsVerifyRequest;
import com.calnelor.phoenix.verify.client.model.MsVryNineEleResult;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The description value is documentation only; routing comes from the method-level mappings below.
 */
@Api(value = "invoiceVerify", description = "the invoiceVerify API")
public interface InvoiceVerifyApi {

  /**
   * Shares MsFiltersConditionRequest with listVerifyRecords, so a field added there for record
   * filtering also reaches this trigger. The answer comes back in the generic Response, not in a
   * typed result.
   */
  @ApiOperation(value = "运维系统发起查验", notes = "", response = Response.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = Response.class) })
  @RequestMapping(value = "/invoiceVerify/batchOpsVerify",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  Response batchOpsVerify(
      @ApiParam(value = "查询条件", required = true ) @RequestBody MsFiltersConditionRequest body
  );

  /**
   * Batch counterpart of upload. That method takes one MsVerifyRequest and returns Response, while
   * this one takes MsBatchVerifyRequest and returns MsBatchVerifyResult.
   */
  @ApiOperation(value = "发票查验请求批量上传", notes = "", response = MsBatchVerifyResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsBatchVerifyResult.class) })
  @RequestMapping(value = "/invoiceVerify/batchUpload",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsBatchVerifyResult batchUpload(
      @ApiParam(value = "发票批量查验请求", required = true ) @RequestBody MsBatchVerifyRequest body
  );

  /**
   * Takes MsDelVerifyRequest, the same type getVerifyStatus reads, so both endpoints share one
   * request contract and renaming a field there affects both of them.
   */
  @ApiOperation(value = "删除发票查验数据", notes = "", response = MsBatchVerifyResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsBatchVerifyResult.class) })
  @RequestMapping(value = "/invoiceVerify/deleteVerifyInvoice",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsBatchVerifyResult deleteVerifyInvoice(
      @ApiParam(value = "删除发票查验数据请求", required = true ) @RequestBody MsDelVerifyRequest body
  );

  /**
   * Returns Response and produces application/json, so the export outcome is serialized into a
   * JSON body rather than streamed as a file by this mapping.
   */
  @ApiOperation(value = "导出发票信息", notes = "", response = Response.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = Response.class) })
  @RequestMapping(value = "/invoiceVerify/exportInvoices",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  Response exportInvoices(
      @ApiParam(value = "导出发票请求", required = true ) @RequestBody MsExportInvoicesRequest body
  );

  /**
   * The only operation here with no parameter. Nothing from the request is bound, so callers send
   * a POST without a body.
   */
  @ApiOperation(value = "导出模板", notes = "", response = MsExportTemplateResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsExportTemplateResult.class) })
  @RequestMapping(value = "/invoiceVerify/exportTemplate",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsExportTemplateResult exportTemplate(

  );

  @ApiOperation(value = "查询查验明细", notes = "", response = MsInvoiceDetailsResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsInvoiceDetailsResult.class) })
  @RequestMapping(value = "/invoiceVerify/getDetailsVerifyInvoice",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsInvoiceDetailsResult getDetailsVerifyInvoice(
      @ApiParam(value = "发票明细查询请求", required = true ) @RequestBody MsGetVryDetailsRequest body
  );

  /**
   * Only a 200 outcome is documented here, as for every operation in this interface, so error
   * statuses do not appear in the generated docs.
   */
  @ApiOperation(value = "获取发票9要素", notes = "", response = MsVryNineEleResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsVryNineEleResult.class) })
  @RequestMapping(value = "/invoiceVerify/getInvoiceNineEle",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsVryNineEleResult getInvoiceNineEle(
      @ApiParam(value = "获取发票9要素", required = true ) @RequestBody MsGetVryNineEleRequest body
  );

  /**
   * Pairs with updateInvoiceVerifyPrompt. This one reads the prompt through MsVerifyPromptRequest
   * and returns MsVerifyPromptResultResponse, while the update takes its own request type and
   * returns only Response.
   */
  @ApiOperation(value = "示例客户获取验真后的发票异常提示", notes = "", response = MsVerifyPromptResultResponse.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "返回", response = MsVerifyPromptResultResponse.class) })
  @RequestMapping(value = "/invoiceVerify/getInvoiceVerifyPrompt",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsVerifyPromptResultResponse getInvoiceVerifyPrompt(
      @ApiParam(value = "示例客户获取验真后的发票异常提示", required = true ) @RequestBody MsVerifyPromptRequest body
  );

  /**
   * Although this method reports status, its body type is MsDelVerifyRequest, shared with
   * deleteVerifyInvoice, so callers build the same request object for a status check as for a
   * delete.
   */
  @ApiOperation(value = "获取发票查验状态", notes = "", response = MsInvoiceVerifyStatusResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsInvoiceVerifyStatusResult.class) })
  @RequestMapping(value = "/invoiceVerify/getVerifyStatus",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsInvoiceVerifyStatusResult getVerifyStatus(
      @ApiParam(value = "获取发票查验状态请求", required = true ) @RequestBody MsDelVerifyRequest body
  );

  /**
   * The ApiParam text describes the body as an oss file address, so callers pass where the file is
   * stored. The result type is MsBatchVerifyResult, the same one that batchUpload and
   * deleteVerifyInvoice return.
   */
  @ApiOperation(value = "导入批量查验数据", notes = "", response = MsBatchVerifyResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsBatchVerifyResult.class) })
  @RequestMapping(value = "/invoiceVerify/importTemplate",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsBatchVerifyResult importTemplate(
      @ApiParam(value = "oss文件地址", required = true ) @RequestBody MsImportFileRequest body
  );

  /**
   * Returns the generic Response, so whatever this check reports sits inside that wrapper; the 200
   * response message is left empty in the docs.
   */
  @ApiOperation(value = "判断发票是否已经查验", notes = "", response = Response.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "", response = Response.class) })
  @RequestMapping(value = "/invoiceVerify/judgeInvoiceIsCheck",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  Response judgeInvoiceIsCheck(
      @ApiParam(value = "入参", required = true ) @RequestBody MsJudgeInvoiceIsCheckRequest body
  );

  /**
   * Uses MsListInvoiceRequest and MsListInvoiceResult, which are distinct from the
   * MsFiltersConditionRequest used by the ops-system record listing in listVerifyRecords.
   */
  @ApiOperation(value = "查询查验结果", notes = "", response = MsListInvoiceResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = MsListInvoiceResult.class) })
  @RequestMapping(value = "/invoiceVerify/listVerifyInvoices",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsListInvoiceResult listVerifyInvoices(
      @ApiParam(value = "发票信息查询请求", required = true ) @RequestBody MsListInvoiceRequest body
  );

  /**
   * The method name is plural, but the mapped path is singular (/invoiceVerify/listVerifyRecord).
   * Requests match on the path, so renaming the method leaves the route unchanged, while changing
   * the path breaks existing callers.
   */
  @ApiOperation(value = "运维系统查询查验记录", notes = "", response = MsListVerifyRecordResult.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "数据列表", response = MsListVerifyRecordResult.class) })
  @RequestMapping(value = "/invoiceVerify/listVerifyRecord",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  MsListVerifyRecordResult listVerifyRecords(
      @ApiParam(value = "查询条件", required = true ) @RequestBody MsFiltersConditionRequest body
  );

  /**
   * Takes MsUpdateVerifyPromptRequest rather than the MsVerifyPromptRequest used for reading, so
   * the request fields of the two prompt endpoints can change independently.
   */
  @ApiOperation(value = "显示示例客户获取验真后的发票异常更新", notes = "", response = Response.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = Response.class) })
  @RequestMapping(value = "/invoiceVerify/updateInvoiceVerifyPrompt",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  Response updateInvoiceVerifyPrompt(
      @ApiParam(value = "显示示例客户获取验真后的发票异常更新", required = true ) @RequestBody MsUpdateVerifyPromptRequest body
  );

  /**
   * No consumes is declared, so the registered message converters decide which body content types
   * are accepted. Because of produces, a request whose Accept header excludes JSON fails with 406.
   */
  @ApiOperation(value = "发票查验请求上传", notes = "", response = Response.class, tags={ "InvoiceVerify", })
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "通用的回复格式", response = Response.class) })
  @RequestMapping(value = "/invoiceVerify/upload",
      produces = { "application/json" }, 
      method = RequestMethod.POST)
  Response upload(
      @ApiParam(value = "发票查验请求", required = true ) @RequestBody MsVerifyRequest body
  );

}
