/*
 * Declares the invoice operation endpoints as a Spring MVC interface. They cover status updates,
 * custom export setup and download, image and attachment handling, field edits, payment-status
 * import, and external data upload. Status changes return MsPimInvoiceMultiResponse. Most other
 * edits and file actions return the plain MsPimInvoiceResponse, except modify, modifyExt,
 * externalDataUpload, downloadCustomPgeExport and downloadModifyPaymentStatusTemplate, which each
 * have a dedicated type. Paired operations such as retreat and unRetreat share one request type,
 * so a field added to it reaches both handlers.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.MsBatchUpdateTurnOutRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomFieldAlterRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageResponse;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceUploadRequest;
import com.calnelor.phoenix.pim.client.model.MsModifyPaymentStatusTemplateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceChargeUpRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDealIncomplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceFreezeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceLoseRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMatchRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyBizTagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyDataOkFlagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyExtRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyOrgRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoicePaymentRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRedRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRetreatRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaleConfirmRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaveCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceUploadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateEffectiveTaxAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateHangInfoRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Routes sit under MSApiV1Pim.PATH; every operation is a POST that produces JSON.
 */
@Api(value = "pimInvoiceOperate", description = "the pimInvoiceOperate API")
public interface PimInvoiceOperateApi {

    /**
     * Status updates from here down to dealIncompliance all return MsPimInvoiceMultiResponse, not
     * the single envelope.
     */
    @ApiOperation(value = "发票验真状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/verify", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse verify(@RequestBody MsPimInvoiceVerifyRequest request);

    /**
     * Takes its own red request type, separate from the retreat and lose requests.
     */
    @ApiOperation(value = "发票红冲状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/red", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse red(@RequestBody MsPimInvoiceRedRequest request);

    /**
     * Shares MsPimInvoiceRetreatRequest with unRetreat, so one body shape drives both directions.
     */
    @ApiOperation(value = "发票退票状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/retreat", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse retreat(@RequestBody MsPimInvoiceRetreatRequest request);

    /**
     * Same request type as retreat; only the URL selects the reverse action.
     */
    @ApiOperation(value = "发票取消退票状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/unRetreat", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse unRetreat(@RequestBody MsPimInvoiceRetreatRequest request);

    /**
     * Shares MsPimInvoiceLoseRequest with unLose below.
     */
    @ApiOperation(value = "发票遗失状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/lose", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse lose(@RequestBody MsPimInvoiceLoseRequest request);

    /**
     * Same request type as lose; only the URL selects the reverse action.
     */
    @ApiOperation(value = "发票取消遗失状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/unLose", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse unLose(@RequestBody MsPimInvoiceLoseRequest request);

    /**
     * Shares MsPimInvoiceFreezeRequest with unFreeze below.
     */
    @ApiOperation(value = "发票冻结状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/freeze", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse freeze(@RequestBody MsPimInvoiceFreezeRequest request);

    /**
     * Same request type as freeze; only the URL selects the reverse action.
     */
    @ApiOperation(value = "发票取消冻结状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/unFreeze", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse unFreeze(@RequestBody MsPimInvoiceFreezeRequest request);

    /**
     * Takes MsPimInvoiceChargeUpRequest, which has no undo endpoint in this interface.
     */
    @ApiOperation(value = "发票记账状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/chargeUp", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse chargeUp(@RequestBody MsPimInvoiceChargeUpRequest request);

    /**
     * Takes a single payment request. Bulk payment changes go through
     * importModifyPaymentStatusData below.
     */
    @ApiOperation(value = "发票付款状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/payment", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse payment(@RequestBody MsPimInvoicePaymentRequest request);

    /**
     * Takes its own request type and answers with the multi response like the other status
     * updates.
     */
    @ApiOperation(value = "发票核销状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/saleConfirm", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse saleConfirm(@RequestBody MsPimInvoiceSaleConfirmRequest request);

    /**
     * Takes MsPimInvoiceAuthRequest and answers with the multi response.
     */
    @ApiOperation(value = "发票认证状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/auth", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse auth(@RequestBody MsPimInvoiceAuthRequest request);

    /**
     * Takes a single match request, while batchUpdateMatchStatus in PimInvoiceMatchApi takes a
     * batch request and returns only an envelope.
     */
    @ApiOperation(value = "发票匹配状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/match", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse match(@RequestBody MsPimInvoiceMatchRequest request);

    /**
     * Last of the status updates returning MsPimInvoiceMultiResponse.
     */
    @ApiOperation(value = "不合规发票处理状态更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/dealIncompliance", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse dealIncompliance(@RequestBody MsPimInvoiceDealIncomplianceRequest request);

    /**
     * Save, delete and download of custom exports each take their own request type and return the
     * plain envelope.
     */
    @ApiOperation(value = "保存自定义导出", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/saveCustomExport", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse saveCustomExport(@RequestBody MsPimInvoiceSaveCustomExportRequest request);

    /**
     * Takes MsPimInvoiceDeleteCustomExportRequest and returns the plain envelope.
     */
    @ApiOperation(value = "删除自定义导出", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/deleteCustomExport", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse deleteCustomExport(@RequestBody MsPimInvoiceDeleteCustomExportRequest request);

    /**
     * Returns the envelope rather than a file stream.
     */
    @ApiOperation(value = "自定义导出下载", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/downloadCustomExport", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse downloadCustomExport(@RequestBody MsPimInvoiceDownloadCustomExportRequest request);

    /**
     * Unlike the other exports, it answers with MsCustomsPageResponse. The method name and path
     * must stay as written for existing clients.
     */
    @ApiOperation(value = "报关单/缴款书页面导出", response = MsCustomsPageResponse.class)
    @RequestMapping(value = "/invoice/operate/downloadCustomPgeExport", produces = {"application/json"}, method = RequestMethod.POST)
    MsCustomsPageResponse downloadCustomPgeExport(@RequestBody MsCustomsPageRequest request);

    /**
     * Takes MsPimInvoiceDownloadImagesRequest and returns the envelope, not image bytes.
     */
    @ApiOperation(value = "发票影像下载", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/downloadImages", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse downloadImages(@RequestBody MsPimInvoiceDownloadImagesRequest request);

    /**
     * The only operation that returns MsPimInvoiceModifyResponse.
     */
    @ApiOperation(value = "发票修改", response = MsPimInvoiceModifyResponse.class)
    @RequestMapping(value = "/invoice/operate/modify", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceModifyResponse modify(@RequestBody MsPimInvoiceModifyRequest request);

    /**
     * Returns the plain envelope, while modifyExt below returns MsPimInvoiceOperateResponse.
     */
    @ApiOperation(value = "发票拓展字段修改", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/modifyBizTag", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse modifyBizTag(@RequestBody MsPimInvoiceModifyBizTagRequest request);

    /**
     * Returns MsPimInvoiceOperateResponse, the same type as externalDataUpload.
     */
    @ApiOperation(value = "发票自定义字段修改", response = MsPimInvoiceOperateResponse.class)
    @RequestMapping(value = "/invoice/operate/modifyExt", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceOperateResponse modifyExt(@RequestBody MsPimInvoiceModifyExtRequest request);

    /**
     * Takes MsPimInvoiceModifyDataOkFlagRequest and returns the plain envelope.
     */
    @ApiOperation(value = "发票比对结果修改", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/modifyDataOkFlag", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse modifyDataOkFlag(@RequestBody MsPimInvoiceModifyDataOkFlagRequest request);

    /**
     * Takes MsPimInvoiceModifyOrgRequest and returns the plain envelope.
     */
    @ApiOperation(value = "发票组织修改", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/modifyOrg", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse modifyOrg(@RequestBody MsPimInvoiceModifyOrgRequest request);

    /**
     * Upload, delete and download of attachments each use their own request type.
     */
    @ApiOperation(value = "发票影像附件上传", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/uploadAttachImages", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse uploadAttachImages(@RequestBody MsPimInvoiceUploadAttachImagesRequest request);

    /**
     * Takes MsPimInvoiceDeleteAttachImagesRequest and returns the plain envelope.
     */
    @ApiOperation(value = "发票影像附件删除", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/deleteAttachImages", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse deleteAttachImages(@RequestBody MsPimInvoiceDeleteAttachImagesRequest request);

    /**
     * Returns the plain envelope rather than file content.
     */
    @ApiOperation(value = "发票影像附件下载", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/downloadAttachImages", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse downloadAttachImages(@RequestBody MsPimInvoiceDownloadAttachImagesRequest request);

    /**
     * Has no parameters, so a POST with an empty body is enough. It answers with
     * MsModifyPaymentStatusTemplateResponse.
     */
    @ApiOperation(value = "付款状态修改导入模板下载", response = MsModifyPaymentStatusTemplateResponse.class)
    @RequestMapping(value = "/invoice/operate/downloadModifyPaymentStatusTemplate", produces = {"application/json"}, method = RequestMethod.POST)
    MsModifyPaymentStatusTemplateResponse downloadModifyPaymentStatusTemplate();

    /**
     * Takes the import data as a JSON body and returns the plain envelope.
     */
    @ApiOperation(value = "付款状态修改导入", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/importModifyPaymentStatusData", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse importModifyPaymentStatusData(@RequestBody MsImportModifyPaymentStatusDataRequest request);

    /**
     * Takes MsUpdateHangInfoRequest and returns the plain envelope.
     */
    @ApiOperation(value = "挂起信息更新", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/updateHangInfo", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse updateHangInfo(@RequestBody MsUpdateHangInfoRequest request);

    /**
     * Takes MsUpdateEffectiveTaxAmountRequest and returns the plain envelope.
     */
    @ApiOperation(value = "有效税额更新", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/updateEffectiveTaxAmount", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse updateEffectiveTaxAmount(@RequestBody MsUpdateEffectiveTaxAmountRequest request);

    /**
     * Takes MsBatchUpdateTurnOutRequest and returns a single envelope for the whole batch.
     */
    @ApiOperation(value = "批量更新进项转出状态", response = MsPimInvoiceResponse.class)
    @RequestMapping(value = "/invoice/operate/batchUpdateTurnOut", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceResponse batchUpdateTurnOut(@RequestBody MsBatchUpdateTurnOutRequest request);

    /**
     * Shares MsCustomFieldAlterRequest with integerFieldAlter below; the URL alone picks which
     * handler runs.
     */
    @ApiOperation(value = "自定义字段更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/customFieldAlter", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse customFieldAlter(@RequestBody MsCustomFieldAlterRequest request);

    /**
     * Same request and response types as customFieldAlter, so both accept identical bodies.
     */
    @ApiOperation(value = "int型字段更新", response = MsPimInvoiceMultiResponse.class)
    @RequestMapping(value = "/invoice/operate/integerFieldAlter", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceMultiResponse integerFieldAlter(@RequestBody MsCustomFieldAlterRequest request);

    /**
     * Takes MsInvoiceUploadRequest and returns MsPimInvoiceOperateResponse, like modifyExt.
     */
    @ApiOperation(value = "外部发票数据上传", response = MsPimInvoiceOperateResponse.class)
    @RequestMapping(value = "/invoice/operate/externalDataUpload", produces = {"application/json"}, method = RequestMethod.POST)
    MsPimInvoiceOperateResponse externalDataUpload(@RequestBody MsInvoiceUploadRequest request);
}
