/*
 * Exposes invoice operation endpoints, most of which log the request and pass it to one service
 * call whose response is returned as is. Batch status changes such as red, retreat, freeze, auth
 * and match go through commonMultiDeal instead. It picks the per-invoice service method from a
 * type string, counts successes and failures, asks for an auth-condition recalculation after every
 * invoice, and hands the successful ids to a seller-distribution task on a thread pool. Retreat
 * and unRetreat also rewrite the auth status, reload the invoice, recompute compliance, and, for
 * retreat, push the invoice to logistics. The payment-status import checks file size and extension
 * before calling its service.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.PimInvoiceOperateApi;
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
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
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
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimOperateService;
import com.calnelor.phoenix.pim.service.PimOperateUploadService;
import com.calnelor.phoenix.pim.service.PimPaymentStatusService;
import com.calnelor.phoenix.pim.service.PimPushLogisticsService;
import com.calnelor.phoenix.pim.service.PimQueryService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimToSellerDistributeCallable;
import com.calnelor.xplatframework.enums.ErrorCodeEnum;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;

@MSApiV1Pim
public class PimOperateController extends com.calnelor.xplatframework.controller.BaseController implements PimInvoiceOperateApi {

    private static final Logger logger = LoggerFactory.getLogger(PimOperateController.class);

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    PimOperateService pimOperateService;

    /**
     * Serves commonMultiDeal in several ways: it writes auth status, reloads invoice entities,
     * recomputes compliance and recalculates auth conditions. It is also passed into the
     * distribution task, which therefore works through the same service instance.
     */
    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimPaymentStatusService pimPaymentStatusService;

    @Value("${hk.groupId}")
    String hkGroupId;

    /**
     * Used only on the retreat path of commonMultiDeal, after the invoice has been reloaded.
     */
    @Autowired
    PimPushLogisticsService pimPushLogisticsService;

    @Autowired
    PimOperateUploadService pimOperateUploadService;

    /**
     * Unlike the other status endpoints, verify hands the whole request to one service call. No
     * per-invoice tally, condition recalculation or distribution task happens here.
     */
    @Override
    public MsPimInvoiceMultiResponse verify(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceVerifyRequest request) {
        logger.info("执行发票验真状态更新{}", request);
        return pimOperateService.verify(request);
    }

    /**
     * Each batch endpoint passes its request's id list, the request itself, and a type string. The
     * string must equal a case label in commonMultiDeal exactly, or the call fails with an
     * unsupported-type message.
     */
    @Override
    public MsPimInvoiceMultiResponse red(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceRedRequest request) {
        logger.info("执行发票红冲状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "red");
    }

    @Override
    public MsPimInvoiceMultiResponse retreat(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceRetreatRequest request) {
        logger.info("执行发票退票状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "retreat");
    }

    /**
     * Shares its request type with retreat. Only the type string decides whether the retreat or
     * the unretreat branch runs, and the two branches set different auth statuses.
     */
    @Override
    public MsPimInvoiceMultiResponse unRetreat(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceRetreatRequest request) {
        logger.info("执行发票取消退票状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "unRetreat");
    }

    @Override
    public MsPimInvoiceMultiResponse lose(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceLoseRequest request) {
        logger.info("执行发票遗失状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "lose");
    }

    @Override
    public MsPimInvoiceMultiResponse unLose(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceLoseRequest request) {
        logger.info("执行发票取消遗失状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "unLose");
    }

    @Override
    public MsPimInvoiceMultiResponse freeze(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceFreezeRequest request) {
        logger.info("执行发票冻结状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "freeze");
    }

    @Override
    public MsPimInvoiceMultiResponse unFreeze(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceFreezeRequest request) {
        logger.info("执行发票取消冻结状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "unFreeze");
    }

    @Override
    public MsPimInvoiceMultiResponse chargeUp(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceChargeUpRequest request) {
        logger.info("执行发票记账状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "chargeUp");
    }

    /**
     * Payment updates go to PimPaymentStatusService as one call, not through the per-invoice loop.
     * So no condition recalculation or distribution task is started from this controller.
     */
    @Override
    public MsPimInvoiceMultiResponse payment(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoicePaymentRequest request) {
        logger.info("执行发票付款状态更新{}", request);
        return pimPaymentStatusService.updatePaymentInfo(request);
    }

    @Override
    public MsPimInvoiceMultiResponse saleConfirm(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceSaleConfirmRequest request) {
        logger.info("执行发票核销状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "saleConfirm");
    }

    @Override
    public MsPimInvoiceMultiResponse auth(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceAuthRequest request) {
        logger.info("执行发票认证状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "auth");
    }

    @Override
    public MsPimInvoiceMultiResponse match(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceMatchRequest request) {
        logger.info("执行发票匹配状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "match");
    }

    @Override
    public MsPimInvoiceMultiResponse dealIncompliance(@ApiParam(value = "request", required = true) @RequestBody MsPimInvoiceDealIncomplianceRequest request) {
        logger.info("执行不合规发票处理状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "dealIncompliance");
    }

    /**
     * 通用批量处理
     *
     * @param bussiType     业务类型
     */
    private MsPimInvoiceMultiResponse commonMultiDeal(List<Long> invoiceIdList, Object request, String bussiType) {
        // The response is filled step by step: totalNum before the loop, then results and counts
        // after it. The code is chosen last, from how the counts compare with the total.
        MsPimInvoiceMultiResponse response = new MsPimInvoiceMultiResponse();
        // A null or empty id list returns Fail before any service is touched, and totalNum stays
        // unset in that case.
        if (CollectionUtils.isEmpty(invoiceIdList)) {
            return response.code(Response.Fail).message("发票ID列表为空");
        }
        // The total is the list size, so a duplicated id is processed and counted once per
        // occurrence. It may also appear twice in syncInvoiceIds.
        response.setTotalNum(invoiceIdList.size());
        List<MsPimInvoiceMultiResult> resultList = new ArrayList<>();
        Map<Long, PimInvoiceMainEntity> entityMap = new HashMap<>();
        // Only ids whose result code is OK are collected here. This list is what the distribution
        // task receives.
        List<Long> syncInvoiceIds = Lists.newArrayList();
        int successNum = 0;
        int failNum = 0;
        PimInvoiceMainEntity invoiceEntity = null;
        // Stays 0 unless the type is match (-1) or auth (the AUTH origin code). Since bussiType is
        // fixed for a call, every iteration sets the same value, and the value is read by the
        // compliance recalculation and the distribution task.
        int reqFrom = 0;
        // Ids are handled one at a time and independently, so a failing invoice does not stop the
        // ones after it.
        for (Long invoiceId : invoiceIdList) {
            MsPimInvoiceMultiResult result = null;
            // The request arrives as Object and is cast to the type each branch expects. A caller
            // that pairs a type string with a different request class gets a ClassCastException on
            // the first id.
            switch (bussiType) {
                case "match":
                    reqFrom = -1;
                    result = pimOperateService.match(invoiceId, (MsPimInvoiceMatchRequest) request);
                    break;
                case "auth":
                    reqFrom = PimOriginEnum.AUTH.code();
                    result = pimOperateService.auth(invoiceId, (MsPimInvoiceAuthRequest) request);
                    break;
                case "saleConfirm":
                    result = pimOperateService.saleConfirm(invoiceId, (MsPimInvoiceSaleConfirmRequest) request);
                    break;
                case "payment":
                    result = pimOperateService.payment(invoiceId, (MsPimInvoicePaymentRequest) request);
                    break;
                case "chargeUp":
                    result = pimOperateService.chargeUp(invoiceId, (MsPimInvoiceChargeUpRequest) request);
                    break;
                case "freeze":
                    result = pimOperateService.freeze(invoiceId, (MsPimInvoiceFreezeRequest) request);
                    break;
                case "unFreeze":
                    result = pimOperateService.unFreeze(invoiceId, (MsPimInvoiceFreezeRequest) request);
                    break;
                case "lose":
                    result = pimOperateService.lose(invoiceId, (MsPimInvoiceLoseRequest) request);
                    break;
                case "unLose":
                    result = pimOperateService.unLose(invoiceId, (MsPimInvoiceLoseRequest) request);
                    break;
                case "customFieldAlter":
                    result = pimOperateService.customFieldAlter(invoiceId, (MsCustomFieldAlterRequest) request);
                    break;
                case "integerFieldAlter":
                    result = pimOperateService.integerFieldAlter(invoiceId, (MsCustomFieldAlterRequest) request);
                    break;
                case "retreat":
                    result = pimOperateService.retreat(invoiceId, (MsPimInvoiceRetreatRequest) request);
                    // Only an invoice whose status change succeeded goes on to the steps below.
                    if (!Response.OK.equals(result.getCode())) {
                        break;
                    }
                    // Sets auth status NOT_ALLOW first, then reads the entity back. This order lets
                    // the compliance recalculation and the logistics push see the stored state after
                    // the update; reading first would pass the old state.
                    invoiceEntity = new PimInvoiceMainEntity();
                    invoiceEntity.setAuthStatus(PimAuthStatusEnum.NOT_ALLOW.code());
                    pimSyncCommonService.triggerInvoiceAuthStatus(invoiceId, invoiceEntity);
                    invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
                    // reqFrom is still 0 here, because the retreat branch never assigns it. The
                    // compliance call receives the entity reloaded just above, with 0 and 0L as
                    // its last two arguments.
                    pimSyncCommonService.triggerInvoiceComplianceStatus(invoiceId, invoiceEntity, reqFrom, 0, 0L);
                    // Receives the same reloaded entity, so logistics sees the NOT_ALLOW auth
                    // status written two steps earlier.
                    pimPushLogisticsService.triggerInvoiceToLogistics(invoiceEntity);
                    break;
                case "unRetreat":
                    result = pimOperateService.unRetreat(invoiceId, (MsPimInvoiceRetreatRequest) request);
                    // Only an invoice whose status change succeeded goes on to the steps below.
                    if (!Response.OK.equals(result.getCode())) {
                        break;
                    }
                    // Same steps as retreat, but with auth status PRE_AUTH and no push to
                    // logistics.
                    invoiceEntity = new PimInvoiceMainEntity();
                    invoiceEntity.setAuthStatus(PimAuthStatusEnum.PRE_AUTH.code());
                    pimSyncCommonService.triggerInvoiceAuthStatus(invoiceId, invoiceEntity);
                    invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
                    // As in retreat, reqFrom is 0 and the reloaded entity carries the PRE_AUTH
                    // status just written.
                    pimSyncCommonService.triggerInvoiceComplianceStatus(invoiceId, invoiceEntity, reqFrom, 0, 0L);
                    break;
                case "red":
                    result = pimOperateService.red(invoiceId, (MsPimInvoiceRedRequest) request);
                    break;
                case "dealIncompliance":
                    result = pimOperateService.dealIncompliance(invoiceId, (MsPimInvoiceDealIncomplianceRequest) request);
                    break;
                // Reached only with an unknown type string, and it returns on the first id. No
                // results are kept, no recalculation runs, and no distribution task is submitted.
                default:
                    return response.code(Response.Fail).message("不支持的业务类型：" + bussiType);
            }
            // A null result from the service becomes a failure entry carrying the invoice id. This
            // way every id yields exactly one entry and one count, and successNum plus failNum
            // equals totalNum.
            if (result == null) {
                result = new MsPimInvoiceMultiResult();
                result.setInvoiceId(invoiceId);
                result.code(Response.Fail).message("服务异常");
            }
            resultList.add(result);
            // Success means the code equals Response.OK; any other code, including a
            // service-defined one, counts as a failure.
            if (Response.OK.equals(result.getCode())) {
                successNum++;
                syncInvoiceIds.add(invoiceId);
            } else {
                failNum++;
            }

            // The recalculation runs for every invoice, successful or not, after its result is
            // recorded. An exception is logged at warn level and swallowed, so the loop goes on
            // and results already gathered are still returned.
            try{
                // 数据更新后，尝试重算条件状态
                pimSyncCommonService.triggerCalAuthSatisfyStatus(invoiceId);
            }catch (Exception e){
                logger.warn("commonMultiDeal触发认证条件重算异常,{}", e.toString());
            }

        }
        // Built once, after the loop, with only the successful ids (possibly an empty list), the
        // reqFrom of the last iteration, and three empty strings. It is handed to
        // ThreadPoolManager.submitCustomL1, and the response is built without reading anything
        // back from the submission.
        PimToSellerDistributeCallable callable = new PimToSellerDistributeCallable(syncInvoiceIds,
                pimSyncCommonService, reqFrom, "", "", "");
        ThreadPoolManager.submitCustomL1(callable);
        response.result(resultList).successNum(successNum).failNum(failNum);
        // Example: 3 ids with 2 OK and 1 failure match neither the fail count nor the success
        // count, so the code becomes 2 with a partial-success message. With 3 failures it is Fail,
        // and with 3 successes it is OK. A zero total cannot reach this point because of the
        // empty-list check.
        if (response.getTotalNum().equals(response.getFailNum())) {
            return response.code(Response.Fail).message("失败");
        } else if (response.getTotalNum().equals(response.getSuccessNum())) {
            return response.code(Response.OK).message("成功");
        }
        return response.code(2).message("部分成功");
    }

    /**
     * The custom export, image, modify and attachment endpoints that follow are plain
     * pass-throughs. Each logs the request, calls the matching pimOperateService method once, and
     * returns its response unchanged.
     */
    @Override
    public MsPimInvoiceResponse saveCustomExport(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceSaveCustomExportRequest request) {
        logger.info("执行保存自定义导出{}", request);
        return pimOperateService.saveCustomExport(request);
    }

    @Override
    public MsPimInvoiceResponse deleteCustomExport(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDeleteCustomExportRequest request) {
        logger.info("执行删除自定义导出{}", request);
        return pimOperateService.deleteCustomExport(request);
    }

    @Override
    public MsPimInvoiceResponse downloadCustomExport(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDownloadCustomExportRequest request) {
        logger.info("执行自定义导出下载{}", request);
        return pimOperateService.downloadCustomExport(request);
    }

    /**
     * Logs the same message as downloadCustomExport, but takes a page request and returns a page
     * response.
     */
    @Override
    public MsCustomsPageResponse downloadCustomPgeExport(@ApiParam(value = "request", required = true) @RequestBody MsCustomsPageRequest request) {
        logger.info("执行自定义导出下载{}", request);
        return pimOperateService.downloadCustomPgeExport(request);
    }

    @Override
    public MsPimInvoiceResponse downloadImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDownloadImagesRequest request) {
        logger.info("执行发票影像下载{}", request);
        return pimOperateService.downloadImages(request);
    }

    /**
     * The only pass-through here with its own response type, MsPimInvoiceModifyResponse, which
     * comes straight from the service.
     */
    @Override
    public MsPimInvoiceModifyResponse modify(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceModifyRequest request) {
        logger.info("执行发票修改{}", request);
        return pimOperateService.modify(request);
    }

    @Override
    public MsPimInvoiceResponse modifyBizTag(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceModifyBizTagRequest request) {
        logger.info("执行发票拓展字段修改{}", request);
        return pimOperateService.modifyBizTag(request);
    }

    @Override
    public MsPimInvoiceOperateResponse modifyExt(@ApiParam(value = "request", required = true) @RequestBody MsPimInvoiceModifyExtRequest request) {
        logger.info("执行发票自定义字段修改{}", request);
        return pimOperateService.modifyExt(request);
    }

    @Override
    public MsPimInvoiceResponse modifyDataOkFlag(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceModifyDataOkFlagRequest request) {
        logger.info("执行发票比对结果修改{}", request);
        return pimOperateService.modifyDataOkFlag(request);
    }

    @Override
    public MsPimInvoiceResponse modifyOrg(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceModifyOrgRequest request) {
        logger.info("执行发票组织修改{}", request);
        return pimOperateService.modifyOrg(request);
    }

    @Override
    public MsPimInvoiceResponse uploadAttachImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceUploadAttachImagesRequest request) {
        logger.info("执行发票影像附件上传{}", request);
        return pimOperateService.uploadAttachImages(request);
    }

    @Override
    public MsPimInvoiceResponse deleteAttachImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDeleteAttachImagesRequest request) {
        logger.info("执行发票影像附件删除{}", request);
        return pimOperateService.deleteAttachImages(request);
    }

    @Override
    public MsPimInvoiceResponse downloadAttachImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDownloadAttachImagesRequest request) {
        logger.info("执行发票影像附件下载{}", request);
        return pimOperateService.downloadAttachImages(request);
    }

    /**
     * Takes no request body, so only a fixed message is logged before the service builds the
     * template response.
     */
    @Override
    public MsModifyPaymentStatusTemplateResponse downloadModifyPaymentStatusTemplate() {
        logger.info("执行付款状态修改导入模板下载");
        return pimOperateService.downloadModifyPaymentStatusTemplate();
    }

    @Override
    public MsPimInvoiceResponse importModifyPaymentStatusData(@ApiParam(value = "parameter", required = true) @RequestBody MsImportModifyPaymentStatusDataRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // Compares the int values, so a size equal to the limit passes and only a larger one is
        // rejected. A null fileSize throws NullPointerException before any response is built.
        if (request.getFileSize().intValue() > PimConstants.MODIFY_PAYMENT_STATUS_UPLOAD_FILE_SIZE.intValue()) {
            return response.code(ErrorCodeEnum.FAIL.code()).message("文件大小不能超过2M");
        }
        String fileName = request.getUploadFileName();
        // The suffix check is case-sensitive, so a name such as data.XLSX is rejected. A null
        // upload file name throws NullPointerException here.
        if (!fileName.endsWith(".xls") && !fileName.endsWith(".xlsx")) {
            return response.code(ErrorCodeEnum.FAIL.code()).message("导入失败！导入文件格式错误");
        }

        // Logged only after both checks pass, so rejected imports leave no log line from this
        // method.
        logger.info("执行导入修改付款状态数据");
        return pimOperateService.importModifyPaymentStatusData(request);
    }

    /**
     * 更新发票变更信息
     */
    @Override
    public MsPimInvoiceResponse updateHangInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsUpdateHangInfoRequest request) {
        // Logs both the request and the service's response around the call. The service method
        // keeps the spelling updatHangInfo, and the log labels use that spelling too.
        logger.info("updatHangInfo request : {}", request);
        MsPimInvoiceResponse response = pimOperateService.updatHangInfo(request);
        logger.info("updatHangInfo response : {}", response);
        return response;
    }

    /**
     * 有效税额更新
     */
    @Override
    public MsPimInvoiceResponse updateEffectiveTaxAmount(@ApiParam(value = "request", required = true) @RequestBody MsUpdateEffectiveTaxAmountRequest request) {
        // Logs the request and a completion message, but not the response the service returns.
        logger.info("执行有效税额更新：{}", request);
        MsPimInvoiceResponse response = pimOperateService.updateEffectiveTaxAmount(request);
        logger.info("有效税额更新执行完毕");
        return response;
    }

    /**
     * 批量更新进转出状态
     */
    @Override
    public MsPimInvoiceResponse batchUpdateTurnOut(@ApiParam(value = "request", required = true) @RequestBody MsBatchUpdateTurnOutRequest request) {
        // Logs the request before the call and the returned response after it, so a failed batch
        // shows up in the second log line.
        logger.info("开始执行批量更新进转出状态, request:{}", request);
        MsPimInvoiceResponse response = pimOperateService.batchUpdateTurnOut(request);
        logger.info("结束执行批量更新进转出状态, response:{}", response);
        return response;
    }

    /**
     * customFieldAlter and integerFieldAlter share MsCustomFieldAlterRequest. They differ only in
     * the type string, which picks the service method of the same name inside commonMultiDeal.
     */
    @Override
    public MsPimInvoiceMultiResponse customFieldAlter(@ApiParam(value = "request", required = true) @RequestBody MsCustomFieldAlterRequest request) {
        logger.info("执行自定义字段更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "customFieldAlter");
    }

    @Override
    public MsPimInvoiceMultiResponse integerFieldAlter(@ApiParam(value = "request", required = true) @RequestBody MsCustomFieldAlterRequest request) {
        logger.info("执行int型字段更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "integerFieldAlter");
    }

    /**
     * The only endpoint that writes no log of its own, and the only one that calls
     * PimOperateUploadService.
     */
    @Override
    public MsPimInvoiceOperateResponse externalDataUpload(@ApiParam(value = "request", required = true) @RequestBody MsInvoiceUploadRequest request) {
        return pimOperateUploadService.externalDataUpload(request);
    }
}
