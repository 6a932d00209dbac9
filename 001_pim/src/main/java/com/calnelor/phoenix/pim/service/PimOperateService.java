/*
 * Changes invoice rows in the main invoice table on request and keeps an operation history for
 * them. Most single-invoice methods follow the same order: validate the request, check that the
 * row is not already in the target state, update it, then call addOperateInvoiceHistory. That call
 * reads the row again, so the history snapshot shows the new state. Work that spans services goes
 * through message queues, a thread pool for image downloads, a lock from PimRedisUtil around field
 * edits, and the sales bill and matching clients. When an edit changes an invoice's code or
 * number, saved request logs are replayed to rebuild the edited invoice under its new identity and
 * to reprocess the old one; authentication-satisfaction recalculation first resets candidates,
 * then marks those meeting each configured rule, custom business tags first and the default rule
 * last.
 */
package com.calnelor.phoenix.pim.service;
import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.BusinessStatusBean;
import com.calnelor.phoenix.pim.bean.CustomFieldBean;
import com.calnelor.phoenix.pim.bean.CustomsExportBean;
import com.calnelor.phoenix.pim.bean.InvoiceExportBean;
import com.calnelor.phoenix.pim.bean.MtcSalesbillBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.bean.TurnOutBean;
import com.calnelor.phoenix.pim.bean.UpdateAuthSatisfyBean;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.SalesbillClient;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateTurnOutRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomFieldAlterRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageResponse;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.client.model.MsModifyPaymentStatusTemplateModel;
import com.calnelor.phoenix.pim.client.model.MsModifyPaymentStatusTemplateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceChargeUpRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomExportField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDealIncomplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceFreezeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceLoseRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMatchRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyBizTagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyDataOkFlagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyExtRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyExtRequestInvoices;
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
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaleConfirmRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaveCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceUploadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateEffectiveTaxAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateHangInfoRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.BusinessTypeEnum;
import com.calnelor.phoenix.pim.common.enums.OriginFileEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimChargeUpStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimComplianceStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimDataOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimFreezeStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimHangStatus;
import com.calnelor.phoenix.pim.common.enums.PimInReqStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimLoseStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimPaymentStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSaleConfirmStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSellerSyncStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSellerViewImageFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimTitleOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimWarnEnum;
import com.calnelor.phoenix.pim.common.enums.PimWarnResultEnum;
import com.calnelor.phoenix.pim.common.exception.PimCustomException;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.common.util.StreamUtils;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.data.bo.InvoiceOperateProcessor;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomExportDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceHistoryDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceLogDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceOutReqDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceExtendEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceLogEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimDownloadAttachImagesCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimDownloadImagesCallable;
import com.calnelor.phoenix.tools.enums.AuditStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthSatisfyStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum;
import com.calnelor.phoenix.tools.enums.InvoiceTypeEnum;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.phoenix.tools.enums.PaymentStatusEnum;
import com.calnelor.phoenix.tools.enums.SaleConfirmStatusEnum;
import com.calnelor.phoenix.tools.enums.SignForStatusEnum;
import com.calnelor.phoenix.tools.transaction.TransactionalEventService;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purconfig.client.model.config.item.AllAuthConditionBean;
import com.calnelor.purconfig.client.util.CheckCustomFieldUtil;
import com.calnelor.xplatdata.base.BaseEntity;
import com.calnelor.xplatframework.enums.ErrorCodeEnum;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.MSResponse;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.utils.JsonUtils;
import com.calnelor.xplatmq.rabbit.RabbitmqService;
import com.google.common.collect.Lists;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;

/**
 * Status and data operations on invoices. Each single-invoice status method builds one example
 * that excludes the target state. It counts or loads rows through that example, checks the user
 * ID, then runs a selective update through the same example and writes a history row. The batch
 * verify follows a different pattern. Authentication and matching updates are recorded in the
 * history as well.
 *
 * The service also saves, deletes and downloads the custom export field groups per page and user;
 * handles downloads and organisation, business-tag and extension-field modification; uploads and
 * soft-deletes attachment images and queues batch image downloads; and hands payment-status
 * imports to a message queue.
 */
@Service
public class PimOperateService extends BaseService {

    private final static Logger logger = LoggerFactory.getLogger(PimOperateService.class);

    /**
     * Source of every new row id and queue message id in this class: history rows, download
     * records, export rows, attachment rows and replayed sync messages each take a fresh value.
     */
    @Autowired
    IDGenerator idGenerator;

    /**
     * Used where only some columns are selected through PimInvoiceMainExtExample.addField, and for
     * the batch hang-info update restricted by organisation.
     */
    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceHistoryDao pimInvoiceHistoryDao;

    @Autowired
    PimInvoiceCustomExportDao pimInvoiceCustomExportDao;

    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    PimSettings pimSettings;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimRedisUtil pimRedisUtil;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimInvoiceInReqDao pimInvoiceInReqDao;

    @Autowired
    PimInvoiceOutReqDao pimInvoiceOutReqDao;

    @Autowired
    PimInvoiceLogDao pimInvoiceLogDao;

    @Autowired
    private OssUtil ossUtil;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    CooperationService cooperationService;

    @Autowired
    PimConfigItemService pimConfigItemService;

    @Autowired
    SalesbillClient salesbillClient;

    @Autowired
    MatchClient matchClient;

    /**
     * Receives the follow-up job of outBusinesStatusUpdate as a lambda instead of the work being
     * called inline.
     */
    @Autowired
    TransactionalEventService transactionalEventService;


    /**
     * 发票查验
     */
    public MsPimInvoiceMultiResponse verify(MsPimInvoiceVerifyRequest request) {
        // Batch verify does not stop on the first bad invoice. It loads all requested rows, sets
        // aside those that cannot be sent, and hands the rest plus the failure reasons to
        // pimExternalService in one call. The response only says the batch was accepted;
        // per-invoice failures are reported later through the message centre, as the returned text
        // says.
        MsPimInvoiceMultiResponse response = new MsPimInvoiceMultiResponse();
        List<Long> invoiceIdList = request.getInvoiceIds();
        // An empty or null id list is rejected before any query runs, so andIdIn is never given an
        // empty list.
        if (CollectionUtils.isEmpty(invoiceIdList)) {
            return response.code(Response.Fail).message("发票ID列表为空");
        }

        // The verifying user is needed for the history rows written below when the field check
        // fails.
        if (null == request.getVeriUserId()) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdIn(invoiceIdList);
        // Ids with no row are simply absent from this list: they get neither a failure entry nor a
        // send, yet they still count in totalNum below.
        List<PimInvoiceMainEntity> invoiceMainEntityList = pimInvoiceMainDao.selectByExample(invoiceExample);

        // Rows already in IN_VERIFY go straight into the failure map with a fixed reason, so a
        // second request cannot start another check while one is running. Ids are primary keys, so
        // toMap sees no duplicate keys.
        Map<Long, String> verifyFailMap = invoiceMainEntityList.stream().filter(r -> r.getVeriStatus().equals(PimVeriStatusEnum.IN_VERIFY.code())).collect(Collectors.toMap(BaseEntity::getId, r -> "查验中不能再发起"));
        // The send candidates are the loaded rows not yet in the failure map; at this point that
        // means every row whose verify status is not IN_VERIFY.
        List<PimInvoiceMainEntity> sendVerifyList = invoiceMainEntityList.stream().filter(r -> !verifyFailMap.containsKey(r.getId())).collect(Collectors.toList());

        // Each candidate must have an invoice code, number and issue date that pass the same rule
        // before it can be sent. The loop only writes into the failure map and the history table;
        // it sends nothing itself.
        sendVerifyList.stream().forEach(r->{
            PimValidBean validBean = new PimValidBean();
            validBean.addField(new PimValidField("发票代码", r.getInvoiceCode(), 5));
            validBean.addField(new PimValidField("发票号码", r.getInvoiceNo(), 5));
            validBean.addField(new PimValidField("开票日期", r.getPaperDrewDate(), 5));
            String validResult = validBean.valid();
            // Any result other than the literal OK is a failure message. It is stored as the
            // reason for that id and also logged in the invoice history with the prefix shown,
            // under the verifying user.
            if(!"OK".equals(validResult)){
                addOperateInvoiceHistory(r.getId(), 8, 1, request.getVeriUserId(), request.getVeriUserName(), "查验校验失败：" + validResult);
                verifyFailMap.put(r.getId(), validResult);
            }
        });

        // The full loaded list goes out together with the failure map keyed by id, so the external
        // service receives both the rows to send and the reasons for the ones held back.
        pimExternalService.batchSendVerify(invoiceMainEntityList, request, verifyFailMap);

        // totalNum is the size of the requested id list, not the number of rows found or sent.
        // Example: five ids, one of them missing, one in IN_VERIFY and one without a date still
        // give totalNum 5.
        return response.code(Response.OK).message("发票发送查验中，发送查验失败信息稍后请通过消息中心查看").totalNum(invoiceIdList.size());
    }



    /**
     * 红冲发票
     */
    @Transactional
    public MsPimInvoiceMultiResult red(Long invoiceId, MsPimInvoiceRedRequest request){
        // Marks one invoice as red-flushed by moving redStatus from 0 to 1 and stamping redTime.
        // The same redStatus 0 filter serves both the count and the update, so a repeated call, or
        // one that lost a race between its count and its update, ends with a failure result and
        // writes no second history row. Nothing has been written before any of the early returns.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andRedStatusEqualTo(0);

        // A zero count covers both an unknown id and an invoice already at redStatus 1; both are
        // reported as a repeated operation.
        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复红冲操作");
        }

        // The user check comes after the state check, so a repeated request without a user id
        // still reports the repeat.
        if(request.getRedUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setRedStatus(1);
        invoiceEntity.setRedTime(new Date());

        // Reusing invoiceExample keeps redStatus 0 in the WHERE clause. If another request flipped
        // it after the count, this matches no row and the method returns the update failure
        // without writing history. On success, history is written afterwards, so its snapshot
        // shows redStatus 1.
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //添加日志
        addOperateInvoiceHistory(invoiceId, 6, 1, request.getRedUserId(), request.getRedUserName(), request.getRedRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }


    /**
     * 撤销退票
     */
    @Transactional
    public MsPimInvoiceMultiResult unRetreat(Long invoiceId, MsPimInvoiceRetreatRequest request){
        // Reverses a retreat: any retreatStatus other than NOT_RETREAT goes back to NOT_RETREAT,
        // the seller view image flag returns to DEFAULT, and the new remark replaces the stored
        // one.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        // The remark goes through the same rule and bound as in retreat and freeze, before any
        // query runs.
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("退票备注", request.getRetreatRemark(), 3, 100));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // Filtering on not-equal to NOT_RETREAT lets any non-default retreat state be undone. An
        // invoice already at NOT_RETREAT, or a missing id, gives a zero count.
        invoiceExample.or().andIdEqualTo(invoiceId).andRetreatStatusNotEqualTo(PimRetreatStatusEnum.NOT_RETREAT.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getRetreatUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // Resetting the seller view image flag undoes the value that retreat copied from its own
        // request.
        invoiceEntity.setRetreatStatus(PimRetreatStatusEnum.NOT_RETREAT.code());
        invoiceEntity.setSellerViewImageFlag(PimSellerViewImageFlagEnum.DEFAULT.code());
        invoiceEntity.setRetreatRemark(request.getRetreatRemark());
        // The update uses the same example as the count, so a concurrent change to NOT_RETREAT
        // makes it match nothing and return the update failure.
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //添加日志
        addOperateInvoiceHistory(invoiceId, 17, 1, request.getRetreatUserId(), request.getRetreatUserName(), request.getRetreatRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *退票
     */
    @Transactional
    public MsPimInvoiceMultiResult retreat(Long invoiceId, MsPimInvoiceRetreatRequest request){
        // Puts one invoice into RETREAT. Unlike the other status methods it loads the whole row,
        // because it must read authStatus before deciding; an invoice in authentication cannot be
        // retreated.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("退票备注", request.getRetreatRemark(), 3, 100));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andRetreatStatusNotEqualTo(PimRetreatStatusEnum.RETREAT.code());

        // The row is returned only while it is not yet RETREAT; null covers both a missing id and
        // an invoice already retreated.
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        if(invoiceEntity == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getRetreatUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }
        // authStatus is unboxed to int here, so the loaded row must carry a non-null auth status.
        int authStatus = invoiceEntity.getAuthStatus();
        // Only IN_AUTH blocks the retreat; invoices that were authenticated successfully or failed
        // authentication can still be retreated.
        if(authStatus == PimAuthStatusEnum.IN_AUTH.code().intValue()){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("认证中不可退票");
        }

        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setRetreatStatus(PimRetreatStatusEnum.RETREAT.code());
        // The seller view image flag is copied from the request. Under the selective update a null
        // flag leaves the stored value unchanged.
        invoiceEntityU.setSellerViewImageFlag(request.getSellerViewImageFlag());
        invoiceEntityU.setRetreatRemark(request.getRetreatRemark());

        // The update reuses the not-RETREAT example, so a retreat committed by someone else after
        // the load makes it match nothing.
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //添加日志
        addOperateInvoiceHistory(invoiceId, 16, 1, request.getRetreatUserId(), request.getRetreatUserName(), request.getRetreatRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *撤销遗失
     */
    @Transactional
    public MsPimInvoiceMultiResult unLose(Long invoiceId, MsPimInvoiceLoseRequest request){
        // Clears the lost mark: any loseStatus other than NOT_LOSE goes back to NOT_LOSE. Neither
        // lose nor unLose validates the remark; it goes into history as given.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // A missing id and an invoice already at NOT_LOSE both give a zero count and the repeat
        // message.
        invoiceExample.or().andIdEqualTo(invoiceId).andLoseStatusNotEqualTo(PimLoseStatusEnum.NOT_LOSE.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getLoseUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setLoseStatus(PimLoseStatusEnum.NOT_LOSE.code());

        // The update shares the example with the count, so a concurrent reset leaves nothing to
        // update and no history is written.
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }


        //添加日志
        addOperateInvoiceHistory(invoiceId, 15, 1, request.getLoseUserId(), request.getLoseUserName(), request.getLoseRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *遗失
     */
    @Transactional
    public MsPimInvoiceMultiResult lose(Long invoiceId, MsPimInvoiceLoseRequest request){
        // Sets loseStatus to LOSE for one invoice. The count and the update share the not-LOSE
        // filter, so only the first of two identical calls succeeds.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andLoseStatusNotEqualTo(PimLoseStatusEnum.LOSE.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getLoseUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setLoseStatus(PimLoseStatusEnum.LOSE.code());

        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //添加日志
        addOperateInvoiceHistory(invoiceId, 14, 1, request.getLoseUserId(), request.getLoseUserName(), request.getLoseRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *撤销冻结
     */
    @Transactional
    public MsPimInvoiceMultiResult unFreeze(Long invoiceId, MsPimInvoiceFreezeRequest request){
        // Reverses freeze: any freezeStatus other than NOT_FREEZE returns to NOT_FREEZE. The
        // remark is not validated here, while freeze requires it to pass the check.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andFreezeStatusNotEqualTo(PimFreezeStatusEnum.NOT_FREEZE.code());

        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getFreezeUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // The id set on the entity equals the id already in the WHERE clause, so the selective
        // update writes it back unchanged.
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setFreezeStatus(PimFreezeStatusEnum.NOT_FREEZE.code());
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }


        //添加日志
        addOperateInvoiceHistory(invoiceId, 10, 1, request.getFreezeUserId(), request.getFreezeUserName(), request.getFreezeRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     *冻结
     */
    @Transactional
    public MsPimInvoiceMultiResult freeze(Long invoiceId, MsPimInvoiceFreezeRequest request){
        // Freezes one invoice after the remark passes validation. The example excludes rows
        // already at FREEZE, so a second freeze reports a repeat.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("冻结备注", request.getFreezeRemark(), 3, 100));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId).andFreezeStatusNotEqualTo(PimFreezeStatusEnum.FREEZE.code());

        // A zero count means the id is unknown or the invoice is already frozen.
        if(pimInvoiceMainDao.countByExample(invoiceExample) == 0l){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if(request.getFreezeUserId() == null){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setFreezeStatus(PimFreezeStatusEnum.FREEZE.code());
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1){
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }


        //添加日志
        addOperateInvoiceHistory(invoiceId, 9, 1, request.getFreezeUserId(), request.getFreezeUserName(), request.getFreezeRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * Sets charge-up status, number and period on one invoice. The idempotency example uses the
     * requested status, so the same call twice reports a repeat, while switching between
     * NOT_CHARGE_UP and CHARGE_UP is allowed.
     */
    @Transactional
    public MsPimInvoiceMultiResult chargeUp(Long invoiceId,MsPimInvoiceChargeUpRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //入参校验
        PimValidBean bean = new PimValidBean();
        bean.addField(new PimValidField("记账备注",request.getChargeUpRemark(), 3,100));
        // Only the two codes listed here are accepted as the charge-up status.
        bean.addField(new PimValidField("记账状态",request.getChargeUpStatus(), 2,
                new Object[]{PimChargeUpStatusEnum.NOT_CHARGE_UP.code(), PimChargeUpStatusEnum.CHARGE_UP.code()}));
        // The period pattern accepts yyyyMM with month 01 to 12 and a year other than 0000. For
        // example, 202403 passes, while 202413 and 000005 fail.
        bean.addField(new PimValidField("记账所属期",request.getChargeUpPeriod(), 4,"^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String message = bean.valid();
        if (! "OK".equals(message)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(message);
        }
        // 幂等性校验
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // The status under the NotEqual filter comes from the request, so the check is relative: a
        // row that already holds the requested status counts as 0.
        example.or().andIdEqualTo(invoiceId).andChargeUpStatusNotEqualTo(request.getChargeUpStatus());
        if (pimInvoiceMainDao.countByExample(example) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }
        //入参校验
        if(request.getChargeUpUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setChargeUpStatus(request.getChargeUpStatus());
        // Number and period are copied from the request as they are; under the selective update,
        // null values keep the stored ones.
        entity.setChargeUpNo(request.getChargeUpNo());
        entity.setChargeUpPeriod(request.getChargeUpPeriod());
        // Zero rows here means the row reached the requested status after the count, or was
        // removed.
        int updateCount = pimInvoiceMainDao.updateByExampleSelective(entity, example);
        if (updateCount < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //操作历史
        addOperateInvoiceHistory(invoiceId,5, 1,
                request.getChargeUpUserId(), request.getChargeUpUserName(), request.getChargeUpRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * Writes one free-form extension column named in the request. The column is found by
     * reflection on PimInvoiceMainEntity, so it can be written only if customFieldName lets the
     * name through and a declared field with that name exists.
     */
    @Transactional
    public MsPimInvoiceMultiResult customFieldAlter(Long invoiceId,MsCustomFieldAlterRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //入参校验
        PimValidBean bean = new PimValidBean();
        // The value check runs before the user check, so a bad value is reported even when the
        // user id is also missing.
        bean.addField(new PimValidField("",request.getCustomFieldValue(), 3,200));
        String message = bean.valid();
        if (! "OK".equals(message)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(message);
        }
        //入参校验
        if(request.getOperateUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        try {
            PimInvoiceMainEntity pimInvoiceMainEntity = new PimInvoiceMainEntity();
            Class cls = pimInvoiceMainEntity.getClass();
            // customFieldName throws NoSuchFieldException for anything but ext followed by digits.
            // getDeclaredField throws the same for a name like ext999 that has no field. Both end
            // in the catch below.
            Field field = cls.getDeclaredField(customFieldName(request.getCustomField()));
            field.setAccessible(true);
            // Field.set throws IllegalArgumentException when the field type cannot take a String;
            // that case is also mapped to the bind error.
            field.set(pimInvoiceMainEntity, request.getCustomFieldValue());
            pimInvoiceMainEntity.setId(invoiceId);
            // Only the id and the one reflected field are non-null, so the selective update
            // touches just that column.
            pimInvoiceMainDao.updateByPrimaryKeySelective(pimInvoiceMainEntity);
        }catch (Exception e) {
            // Any failure inside the block, the update included, is reported as
            // PARAM_TYPE_BIND_ERROR rather than thrown, and no history is written.
            e.printStackTrace();
            return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
        }
        //操作历史
        if("ext21".equals(request.getCustomField())) {
            addOperateInvoiceHistory(invoiceId,20, 1,
                    request.getOperateUserId(), request.getOperateUserName(),"自定义字段修改");
        }

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 只有自定义字段（ext1…extN）可按名称修改，其余字段名同不存在的字段
     */
    private static String customFieldName(String name) throws NoSuchFieldException {
        // String.matches needs the whole name to match: ext7 and ext21 pass, while ext, Ext1,
        // ext1a and status are rejected. Null is rejected before matches would be called.
        // customFieldAlter and updateCustomField both use this filter.
        if (name == null || !name.matches("ext\\d+")) {
            throw new NoSuchFieldException(name);
        }
        return name;
    }


    /**
     * Applies a status pushed by an outside business system to every non-deleted invoice of the
     * group that matches the given number and code. The business type picks which group of columns
     * is written. Each matched invoice gets its own update and its own follow-up job. The
     * CHARGEBYNO type also updates the sales bill through salesbillClient and reports to the fund
     * plan.
     */
    @Transactional
    public void outBusinesStatusUpdate(BusinessStatusBean businessStatusBean) throws Exception {
        logger.info("outBusinesStatusUpdate 入参:{}", businessStatusBean);
        // getBusinessType is unboxed into int; the BusinessTypeEnum comparisons below box it again
        // for equals.
        int businessType = businessStatusBean.getBusinessType();

        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.or();

        // Number and code are added only when present. If both are empty, the search covers every
        // non-deleted invoice of the group, narrowed further for CHARGEBYNO.
        if (!CommonUtils.isEmpty(businessStatusBean.getInvoiceNo()))
            criteria.andInvoiceNoEqualTo(businessStatusBean.getInvoiceNo());
        if (!CommonUtils.isEmpty(businessStatusBean.getInvoiceCode()))
            criteria.andInvoiceCodeEqualTo(businessStatusBean.getInvoiceCode());
        criteria.andPurchaserGroupIdEqualTo(businessStatusBean.getGroupId());
        criteria.andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        // For CHARGEBYNO only invoices with matchStatus 2 are taken, and only those carrying the
        // given business number when one is sent.
        if (BusinessTypeEnum.CHARGEBYNO.code().equals(businessType)) {
            if (!CommonUtils.isEmpty(businessStatusBean.getBussinessNo()))
                criteria.andBussinessNoEqualTo(businessStatusBean.getBussinessNo());
            criteria.andMatchStatusEqualTo(2);
        }
        List<PimInvoiceMainEntity> pimInvoiceEntities = pimInvoiceMainDao.selectByExample(example);
        if (!CommonUtils.isEmpty(pimInvoiceEntities)) {
            // Each row is updated by primary key with a fresh entity, so values set in one row's
            // branch never leak into the next row's update.
            for (int i = 0; i < pimInvoiceEntities.size(); i++) {
                logger.info("outBusinesStatusUpdate 执行更新操作");
                PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceEntities.get(i);
                Long id = pimInvoiceEntity.getId();
                PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
                // Each business type sets its own columns; a type that matches no branch leaves
                // only the id set on the entity.
                if (BusinessTypeEnum.AUDIT.code().equals(businessType)) {
                    entity.setAuditStatus(businessStatusBean.getBusinessStatus());
                    entity.setBussinessNo(businessStatusBean.getBussinessNo());
                } else if (BusinessTypeEnum.PAYMENT.code().equals(businessType)) {
                    entity.setPaymentStatus(businessStatusBean.getBusinessStatus());
                    entity.setPaymentNo(businessStatusBean.getBussinessNo());
                    entity.setPaymentDate(businessStatusBean.getBusinessDate());
                    // paymentTime is the local time of this update, while paymentDate is the date
                    // sent by the business system.
                    entity.setPaymentTime(new Date());
                } else if (BusinessTypeEnum.SALECONFIRM.code().equals(businessType)) {
                    entity.setSaleConfirmStatus(businessStatusBean.getBusinessStatus());
                    entity.setSaleConfirmNo(businessStatusBean.getBussinessNo());
                    entity.setSaleConfirmPeriod(businessStatusBean.getBusinessDate());
                } else if (BusinessTypeEnum.CHARGE.code().equals(businessType)) {
                    entity.setChargeUpPerson(businessStatusBean.getChargeUpPerson());
                    entity.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                    entity.setChargeUpNo(businessStatusBean.getChargeUpNo());
                    entity.setChargeUpPeriod(businessStatusBean.getBusinessDate());
                    // The amount is converted with new BigDecimal; a value it cannot convert
                    // throws, and the exception leaves this method.
                    entity.setChargeUpAmount(new BigDecimal(businessStatusBean.getBusinessAmount()));
                } else if (BusinessTypeEnum.CHARGEBYNO.code().equals(businessType)) {
                    entity.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                    entity.setChargeUpNo(businessStatusBean.getChargeUpNo());
                    entity.setChargeUpPeriod(businessStatusBean.getBusinessDate());
                    // CHARGEBYNO stores a zero charge-up amount and forwards the status to the
                    // sales bill before the local row is written.
                    entity.setChargeUpAmount(BigDecimal.ZERO);
                    try {
                        MsUpdateSalesbillChargeUpStatusRequest msUpdateSalesbillChargeUpStatusRequest = new MsUpdateSalesbillChargeUpStatusRequest();
                        msUpdateSalesbillChargeUpStatusRequest.setSalesBillNo(businessStatusBean.getBussinessNo());
                        msUpdateSalesbillChargeUpStatusRequest.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                        msUpdateSalesbillChargeUpStatusRequest.setGroupId(businessStatusBean.getGroupId());
                        msUpdateSalesbillChargeUpStatusRequest.setChargeUpNo(businessStatusBean.getChargeUpNo());
                        // This remote call runs once per matched invoice, each time with the same
                        // bill number and status.
                        salesbillClient.updateSalesbillChargeUpStatus(msUpdateSalesbillChargeUpStatusRequest);
                    } catch (Exception e) {
                        logger.error("outBusinesStatusUpdate,更改业务单记账状态异常，salesbillNo:{},groupId:{}", businessStatusBean.getBussinessNo(), businessStatusBean.getGroupId(), e);
                        // The exception is rethrown after logging, so the remaining invoices in
                        // the list are not processed and the caller sees the failure.
                        throw e;
                    }
                } else if (BusinessTypeEnum.REPORT.code().equals(businessType)) {
                    entity.setReportStatus(businessStatusBean.getBusinessStatus());
                    entity.setReportNo(businessStatusBean.getBussinessNo());
                    entity.setReportTime(new Date());
                } else if (BusinessTypeEnum.SIGNFOR.code().equals(businessType)) {
                    entity.setSignForStatus(businessStatusBean.getBusinessStatus());
                    entity.setSignForPeriod(businessStatusBean.getBusinessDate());
                } else if (BusinessTypeEnum.REIMBURSEMENT.code().equals(businessType)) {
                    entity.setReimbursementStatus(businessStatusBean.getBusinessStatus());
                } else if (BusinessTypeEnum.SEND_STATUS.code().equals(businessType)) {
                    entity.setSendStatus(businessStatusBean.getBusinessStatus());
                }
                entity.setId(id);
                // result is the affected row count, 1 when the row still exists.
                int result = pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
                //回推资金计划平台
                if (result == 1 && BusinessTypeEnum.CHARGEBYNO.code().equals(businessType)) {
                    MsResponse msResponse = matchClient.getSalesbillByNo(businessStatusBean.getBussinessNo(), pimInvoiceEntity.getPurchaserCompanyId());
                    // A non-success code skips the fund-plan push without an error.
                    if (ResultCode.SUCCESS.code().equals(msResponse.getCode())) {
                        String str = JsonUtils.writeObjectToJson(msResponse.getResult());
                        MtcSalesbillBean msResult = JsonUtils.writeJsonToObject(str, MtcSalesbillBean.class);
                        cooperationService.sendInvoiceToFundplan(id, String.valueOf(msResult.getCreateTime().getTime()));
                    }
                }

                //触发认证条件重算
                //触发协同下发
                transactionalEventService.callNewAsyncTxAfterCommit(() -> {
                    // The job catches recalculation errors so that distribution below still runs;
                    // a failure in distribution itself is not caught here.
                    try {
                        pimSyncCommonService.triggerCalAuthSatisfyStatus(pimInvoiceEntity.getId());
                    } catch (Exception e) {
                        logger.warn("outBusinesStatusUpdate触发认证条件重算异常，{}", e.toString());
                    }
                    logger.info("outBusinesStatusUpdate 协同下发");
                    // The invoice is read again by primary key when the job runs, so distribution
                    // gets the row with this method's updates rather than the copy loaded before
                    // them.
                    pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(pimInvoiceEntity.getId()), 0, "","","");
                });
            }
        }
    }

    /**
     * Sets payment status, number and dates on one invoice. Idempotency is relative, as in
     * chargeUp: repeating the current status is rejected, changing it is allowed.
     */
    @Transactional
    public MsPimInvoiceMultiResult payment(Long invoiceId,MsPimInvoicePaymentRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //入参校验
        PimValidBean bean = new PimValidBean();
        bean.addField(new PimValidField("付款备注",request.getPaymentRemark(), 3,100));
        bean.addField(new PimValidField("付款单号",request.getPaymentNo(), 3,50));
        // Only the three listed codes are accepted: not paid, partly paid and paid.
        bean.addField(new PimValidField("付款状态",request.getPaymentStatus(), 2,
                new Object[]{PimPaymentStatusEnum.NOT_PAYMENT.code(), PimPaymentStatusEnum.PART_PAYMENT.code(),
                        PimPaymentStatusEnum.PAYMENT.code()}));//支付状态类型校验
        // The pattern accepts yyyyMMdd dates that exist in the calendar. Days 29 and 30 are
        // allowed in every month except February, day 31 only in months 01, 03, 05, 07, 08, 10 and
        // 12, and 0229 only in leap years. For example, 20240229 passes because 24 is a multiple
        // of 4, 20000229 passes through the century branch, and 19000229 and 20230229 fail.
        bean.addField(new PimValidField("付款日期",request.getPaymentDate(), 4,
                "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));//付款日期校验
        String message = bean.valid();
        if (! "OK".equals(message)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(message);
        }
        // 幂等性校验
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // As in chargeUp, a row already holding the requested payment status, or a missing id,
        // gives a zero count.
        example.or().andIdEqualTo(invoiceId).andPaymentStatusNotEqualTo(request.getPaymentStatus());
        if (pimInvoiceMainDao.countByExample(example) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }
        //入参校验
        if(request.getPaymentUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setPaymentStatus(request.getPaymentStatus());
        entity.setPaymentNo(request.getPaymentNo());
        entity.setPaymentDate(request.getPaymentDate());
        // paymentTime records when this update ran; paymentDate keeps the business date from the
        // request.
        entity.setPaymentTime(new Date());
        int updateCount = pimInvoiceMainDao.updateByExampleSelective(entity, example);
        if (updateCount < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //操作历史
        addOperateInvoiceHistory(invoiceId,5, 1,
                request.getPaymentUserId(), request.getPaymentUserName(), request.getPaymentRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 核销信息
     */
    @Transactional
    public MsPimInvoiceMultiResult saleConfirm(Long invoiceId, MsPimInvoiceSaleConfirmRequest request) {
        // Sets sale-confirm status, number and period on one invoice, again rejecting only a
        // repeat of the current status. The remark goes into history without being validated.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //入参校验
        PimValidBean bean = new PimValidBean();
        bean.addField(new PimValidField("核销单号",request.getSaleConfirmNo(), 3,50));
        bean.addField(new PimValidField("核销状态",request.getSaleConfirmStatus(), 2,
                new Object[]{PimSaleConfirmStatusEnum.NOT_SALE_CONFIRM.code(), PimSaleConfirmStatusEnum.PART_SALE_CONFIRM.code(),
                        PimSaleConfirmStatusEnum.SALE_CONFIRM.code()}));//核销状态类型校验
        // Same yyyyMM pattern as the charge-up period, so 202412 passes and 202400 fails.
        bean.addField(new PimValidField("核销所属期",request.getSaleConfirmPeriod(), 4,"^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String message = bean.valid();
        if (! "OK".equals(message)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(message);
        }

        // 幂等性校验
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdEqualTo(invoiceId).andSaleConfirmStatusNotEqualTo(request.getSaleConfirmStatus());
        if (pimInvoiceMainDao.countByExample(example) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }
        //入参校验
        if(request.getSaleConfirmUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setSaleConfirmStatus(request.getSaleConfirmStatus());
        entity.setSaleConfirmNo(request.getSaleConfirmNo());
        entity.setSaleConfirmPeriod(request.getSaleConfirmPeriod());
        int updateCount = pimInvoiceMainDao.updateByExampleSelective(entity, example);
        if (updateCount < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //操作历史
        addOperateInvoiceHistory(invoiceId,7, 1,
                request.getSaleConfirmUserId(), request.getSaleConfirmUserName(), request.getSaleConfirmRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * Records an authentication result for one invoice. The stored authStatus is not taken
     * directly from the request; pimCommonService.calculateAuthStatus derives it from the
     * requested status and the current row. There is no idempotency check, so repeating a call
     * writes again and adds another history row.
     */
    @Transactional
    public MsPimInvoiceMultiResult auth(Long invoiceId, MsPimInvoiceAuthRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimValidBean validBean = new PimValidBean();
        // Every auth status code listed, from DEFAULT through TRANSFER_OUT, is accepted.
        validBean.addField(new PimValidField("认证状态", request.getAuthStatus(), 2, PimAuthStatusEnum.DEFAULT.code(), PimAuthStatusEnum.NOT_ALLOW.code(), PimAuthStatusEnum.PRE_AUTH.code(), PimAuthStatusEnum.IN_AUTH.code(), PimAuthStatusEnum.SUCCESS_AUTH.code(), PimAuthStatusEnum.FAIL_AUTH.code(), PimAuthStatusEnum.ABNORMAL_AUTH.code(), PimAuthStatusEnum.TRANSFER_OUT.code()));
        // The business date uses the same calendar-exact yyyyMMdd pattern as payment dates; the
        // tax period on the next line uses yyyyMM.
        validBean.addField(new PimValidField("认证业务日期", request.getAuthBussiDate(), 4, "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));
        validBean.addField(new PimValidField("认证所属期", request.getAuthTaxPeriod(), 4, "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId);
        // The full row is loaded because calculateAuthStatus needs the current invoice.
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        if (invoiceEntity == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("查询的发票数据不存在");
        }

        if (request.getAuthRequestUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }
        PimInvoiceMainEntity invoiceUpdate = new PimInvoiceMainEntity();

        logger.info("发票认证状态更新--计算前，invoiceId[{}],authStatus[{}]", invoiceId, request.getAuthStatus());
        Integer calAuthStatus = pimCommonService.calculateAuthStatus(request.getAuthStatus(), invoiceEntity);
        logger.info("发票认证状态更新--计算后，invoiceId[{}],calAuthStatus[{}]", invoiceId, calAuthStatus);
        invoiceUpdate.setAuthStatus(calAuthStatus);
        invoiceUpdate.setAuthStyle(request.getAuthStyle());
        invoiceUpdate.setAuthSyncStatus(request.getAuthSyncStatus());
        if (request.getAuthUse() != null) {
            invoiceUpdate.setAuthUse(request.getAuthUse());
        }
        invoiceUpdate.setAuthBussiDate(request.getAuthBussiDate());
        invoiceUpdate.setAuthTaxPeriod(request.getAuthTaxPeriod());

        // Request and response times arrive as epoch milliseconds. Null, 0 or negative values are
        // ignored, so an unset time never overwrites a stored one with the epoch start.
        if (request.getAuthRequestTime() != null && request.getAuthRequestTime().compareTo(0L) > 0) {
            invoiceUpdate.setAuthRequestTime(new Date(request.getAuthRequestTime()));
        }
        if (request.getAuthResponseTime() != null && request.getAuthResponseTime().compareTo(0L) > 0) {
            invoiceUpdate.setAuthResponseTime(new Date(request.getAuthResponseTime()));
        }
        invoiceUpdate.setAuthRequestUserName(request.getAuthRequestUserName());
        // The example holds only the id, so zero rows means the invoice vanished after the load.
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceUpdate, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        // History is written after the update, so its snapshot holds the calculated auth status,
        // not the requested one.
        addOperateInvoiceHistory(invoiceId, 1, 1, request.getAuthRequestUserId(), request.getAuthRequestUserName(), request.getAuthRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    @Transactional
    public MsPimInvoiceMultiResult match(Long invoiceId, MsPimInvoiceMatchRequest request) {
        // Stores a match result on one invoice. There is no check for a user id or a repeated
        // status; every call updates matchTime and adds a history row.
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId);
        PimInvoiceMainEntity invoiceQuery = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        if (invoiceQuery == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("查询的发票数据不存在");
        }
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // Business id and number are set only when present, so a match update without them keeps
        // the link already stored.
        if (request.getBussinessId() != null) {
            invoiceEntity.setBussinessId(request.getBussinessId());
        }
        if (StringUtils.isNotBlank(request.getBussinessNo())) {
            invoiceEntity.setBussinessNo(request.getBussinessNo());
        }
        invoiceEntity.setMatchStatus(request.getMatchStatus());
        invoiceEntity.setMatchTime(new Date());

        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        // The matching user id may be null here; it is passed to history as given.
        addOperateInvoiceHistory(invoiceId, 3, 1, request.getMatchUserId(), request.getMatchUserName(), request.getMatchRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * Writes one history row: a snapshot of the invoice's status columns plus who did what. It
     * reads the invoice back first, so callers update before calling it to record the new state.
     * Called from other methods of this class, it runs inside their transaction. If the id has no
     * row, the lookup result is null, the first getter throws, and the caller's transaction fails.
     */
    @Transactional
    public void addOperateInvoiceHistory(Long invoiceId, Integer actionFrom, Integer actionType,
                                          Long opUserId, String opUserName, String opRemark) {
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
        PimInvoiceHistoryEntity historyEntity = new PimInvoiceHistoryEntity();
        historyEntity.setId(idGenerator.nextId());
        historyEntity.setInvoiceId(invoiceEntity.getId());
        // Callers pass actionType 1 in every case except the deletion in modifySendSyncForA, which
        // passes 2.
        historyEntity.setActionFrom(actionFrom);
        historyEntity.setActionType(actionType);
        historyEntity.setStatus(invoiceEntity.getStatus());
        historyEntity.setRecogStatus(invoiceEntity.getRecogStatus());
        historyEntity.setComplianceStatus(invoiceEntity.getComplianceStatus());
        historyEntity.setAuthSyncStatus(invoiceEntity.getAuthSyncStatus());
        historyEntity.setVeriStatus(invoiceEntity.getVeriStatus());
        historyEntity.setAuthStatus(invoiceEntity.getAuthStatus());
        historyEntity.setRedStatus(invoiceEntity.getRedStatus());
        historyEntity.setRetreatStatus(invoiceEntity.getRetreatStatus());
        historyEntity.setChargeUpStatus(invoiceEntity.getChargeUpStatus());
        historyEntity.setSaleConfirmStatus(invoiceEntity.getSaleConfirmStatus());
        historyEntity.setPaymentStatus(invoiceEntity.getPaymentStatus());
        historyEntity.setFreezeStatus(invoiceEntity.getFreezeStatus());
        historyEntity.setLoseStatus(invoiceEntity.getLoseStatus());
        // opTime is the time this row is written, not the time of the original update.
        historyEntity.setOpTime(new Date());
        historyEntity.setOpUserId(opUserId);
        historyEntity.setOpUserName(opUserName);
        historyEntity.setOpRemark(opRemark);
        pimInvoiceHistoryDao.insertSelective(historyEntity);
        logger.info("新增发票操作记录执行完毕，historyEntity[{}]", historyEntity);
    }
    /**
	 * 页面自定义导出字段修改、保存
	 */
    @Transactional
    public MsPimInvoiceResponse saveCustomExport(MsPimInvoiceSaveCustomExportRequest request) {
        // Saves one named group of export columns for a page and user. A new group gets a
        // generated id. An existing group id is replaced: its rows for this page and user are
        // deleted and the sent list is inserted again, one row per field. The group id is returned
        // as a string.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        List<MsPimInvoiceCustomExportField> fieldList = request.getFields();
        if (CollectionUtils.isEmpty(fieldList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("保存字段列表不能为空");
        }
        String dataCaseName = null;
        for (MsPimInvoiceCustomExportField field : fieldList) {
            // Only fields whose readd flag is 0 must convert to a database column name; the others
            // are stored without this check.
            if (field.getFieldReaddFlag() == 0) {
                // dataCaseName is reset for each field, so a failed conversion is not hidden by
                // the previous field's result.
                dataCaseName = null;
                try {
                    dataCaseName = pimCommonService.switchCamelToData(field.getFieldKey());
                } catch (Exception e) {
                    logger.error("转换数据库字段名异常！fieldKey[{}],dataCaseName[{}]", field.getFieldKey(), dataCaseName, e);
                }
                // A null result, whether from an exception or from the converter itself, rejects
                // the whole request before anything is deleted or inserted.
                if (dataCaseName == null) {
                    return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("自定义字段[" + field.getFieldKey() + "]非法！");
                }
            }
        }
        // Page and user are checked after the field list, so a bad field key is reported first.
        if (request.getPageId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("界面ID不能为空！");
        }
        if (request.getSaveUserId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("保存用户ID不能为空！");
        }

        PimInvoiceCustomExportEntity customExportEntity = new PimInvoiceCustomExportEntity();
        customExportEntity.setPageId(request.getPageId());
        customExportEntity.setUserId(request.getSaveUserId());
        customExportEntity.setUserName(request.getSaveUserName());
        customExportEntity.setGroupName(request.getSaveGroupName());
        customExportEntity.setCreateTime(new Date());
        // no group id (or 0) means a new group; otherwise the existing group is replaced
        if (request.getSaveGroupId() == null || request.getSaveGroupId() == 0L) {
            customExportEntity.setGroupId(idGenerator.nextId());
        } else {
            customExportEntity.setGroupId(request.getSaveGroupId());
            PimInvoiceCustomExportExample exportExample = new PimInvoiceCustomExportExample();
            exportExample.or().andPageIdEqualTo(request.getPageId()).andGroupIdEqualTo(request.getSaveGroupId()).andUserIdEqualTo(request.getSaveUserId());
            // The delete is limited to the caller's own rows for this page and group, so another
            // user's group with the same id is not touched; an id with no rows simply starts a new
            // group under that id.
            pimInvoiceCustomExportDao.deleteByExample(exportExample);
        }
        // One entity is reused for every insert. Each pass sets every per-field column and a new
        // id, so nothing carries over between fields except the shared page, user, group and time.
        for (MsPimInvoiceCustomExportField field : fieldList) {
            customExportEntity.setId(idGenerator.nextId());
            customExportEntity.setFieldSelectedFlag(field.getFieldSelectedFlag());
            customExportEntity.setFieldReaddFlag(field.getFieldReaddFlag());
            customExportEntity.setFieldSortNum(field.getFieldSortNum());
            customExportEntity.setFieldKey(field.getFieldKey());
            customExportEntity.setFieldName(field.getFieldName());
            customExportEntity.setFieldFixedValue(field.getFieldFixedValue());
            customExportEntity.setFieldRemark(field.getFieldRemark());
            pimInvoiceCustomExportDao.insertSelective(customExportEntity);
        }

        // The returned group id is either the one just generated or the one that was replaced.
        response.setResult(String.valueOf(customExportEntity.getGroupId()));
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }
    /**
	 * 页面自定义导出字段删除
	 */
    @Transactional
    public MsPimInvoiceResponse deleteCustomExport(MsPimInvoiceDeleteCustomExportRequest request) {
        // Removes a saved group of export columns for one page and user. Deleting a group that
        // does not exist, or that belongs to someone else, removes nothing and still returns
        // success.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (request.getPageId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("界面ID不能为空！");
        }
        if (request.getDeleteUserId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("删除用户ID不能为空！");
        }
        if (request.getDeleteGroupId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("删除自定义组ID不能为空！");
        }

        PimInvoiceCustomExportExample exportExampleDelete = new PimInvoiceCustomExportExample();
        exportExampleDelete.or().andPageIdEqualTo(request.getPageId()).andGroupIdEqualTo(request.getDeleteGroupId()).andUserIdEqualTo(request.getDeleteUserId());
        pimInvoiceCustomExportDao.deleteByExample(exportExampleDelete);

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }
    /**
	 * 页面自定义导出下载：保存下载记录并发送导出消息
	 */
    @Transactional
    public MsPimInvoiceResponse downloadCustomExport(MsPimInvoiceDownloadCustomExportRequest request) {
        // Queues an Excel export. It stores a download record in the not-started state, then sends
        // the record plus the original request to the export queue, where the file is built. The
        // caller only gets an acknowledgement.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        PimValidBean validBean = new PimValidBean();
        // The download type must be 1 or 2; the same rule is checked again below with its own
        // message.
        validBean.addField(new PimValidField("导出类型", request.getDownloadType(), 2, 1, 2));
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        List<Long> orgIds = request.getOrgIds();
        // An empty organisation list means the caller may export nothing.
        if (CollectionUtils.isEmpty(orgIds)) {
            return response.code(Response.Fail).message("没有导出权限");
        }
        if (request.getDownloadType() != 1 && request.getDownloadType() != 2) {
            return response.code(Response.Fail).message("下载类型需为1或2");
        }
        if (request.getGroupId() == null) {
            return response.code(Response.Fail).message("分组ID不能为空");
        }

        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        downloadEntity.setDownloadType(request.getDownloadType());
        downloadEntity.setDownloadSuffix("xlsx");
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(request.getDownloadGroupId());
        downloadEntity.setDownloadUserId(request.getDownloadUserId());
        downloadEntity.setDownloadUserName(request.getDownloadUserName());
        downloadEntity.setCreateTime(new Date());
        // The record starts at processStatus 0 with an empty URL, three tries allowed and none
        // made; processTime starts equal to createTime.
        downloadEntity.setProcessStatus(0);
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("自定义导出Excel下载中");
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);

        if (pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }

        InvoiceExportBean invoiceExportBean = new InvoiceExportBean();
        invoiceExportBean.setDownloadEntity(downloadEntity);
        invoiceExportBean.setRequest(request);
        // The message carries the stored download entity, including its id, so the consumer can
        // update that same record.
        rabbitmqService.sendByTopicExchange("pim.export.invoice.queue", JsonUtils.writeObjectToJson(invoiceExportBean));

        return response.code(MSResponse.OK).message("文件正在导出......导出结果请通过消息中心查看！");
    }

    /**
     *海关发票自定义导出
     */
    @Transactional

    public MsCustomsPageResponse downloadCustomPgeExport(MsCustomsPageRequest request){
        // Same queueing as downloadCustomExport, but for customs pages and a separate queue. It
        // takes the download type from the request without checking it and needs no organisation
        // list or group id.
        MsCustomsPageResponse response = new MsCustomsPageResponse();
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        //1、保存下载请求
        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        downloadEntity.setDownloadType(request.getDownloadType());
        downloadEntity.setDownloadSuffix("xlsx");
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(request.getDownloadGroupId());
        downloadEntity.setDownloadUserId(request.getDownloadUserId());
        downloadEntity.setDownloadUserName(request.getDownloadUserName());
        downloadEntity.setCreateTime(new Date());
        downloadEntity.setProcessStatus(0);//未开始
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("自定义导出Excel下载中");
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);
        if(pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1){
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        //2、消息中心--处理下载内容
        CustomsExportBean customsExportBean = new CustomsExportBean();
        customsExportBean.setDownloadEntity(downloadEntity);
        customsExportBean.setRequest(request);
        rabbitmqService.sendByTopicExchange("pim.customs.export.invoice.queue", JsonUtils.writeObjectToJson(customsExportBean));
        return response.code(MSResponse.OK).message("文件正在导出......导出结果请通过消息中心查看！");
    }

    /***发票影像下载***/
    @Transactional
    public MsPimInvoiceResponse downloadImages(MsPimInvoiceDownloadImagesRequest request) {
        // Accepts an image download request: stores its record and the request text, starts a
        // PimDownloadImagesCallable on the thread pool, and returns at once. The zip file is
        // produced by that task.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        // A null id list is rejected; an empty list passes both this check and the size limit.
        if(request.getInvoiceIds() == null){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载发票ID不能为空");
        }
        if(request.getDownloadUserId() == null){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载用户ID不能为空");
        }
        // The upper bound comes from configuration. With a limit of 200, a request for 201
        // invoices is rejected and one for 200 is accepted.
        if(request.getInvoiceIds().size() > pimSettings.getMaxDownloadImagsNum()){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载总数不能超过"+pimSettings.getMaxDownloadImagsNum());
        }
        //1、保存下载请求
        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        // Image packages use type 0 and a random UUID file name with a zip suffix; attachment
        // packages in downloadAttachImages use type 3.
        downloadEntity.setDownloadType(0);
        downloadEntity.setDownloadFileName(UUID.randomUUID().toString());
        downloadEntity.setDownloadSuffix("zip");
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(request.getDownloadGroupId());
        downloadEntity.setDownloadUserId(request.getDownloadUserId());
        downloadEntity.setDownloadUserName(request.getDownloadUserName());
        downloadEntity.setCreateTime(new Date());
        downloadEntity.setProcessStatus(0);//未开始
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("影像下载中");
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);
        if(pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1){
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        String downloadMsg = JSON.toJSONString(request);
        // The request JSON is saved under the download id before the task is submitted.
        pimLogDBUtil.saveDownloadMsg(downloadEntity.getId(), downloadMsg);
        Callable<Boolean> downloadCallable = new PimDownloadImagesCallable(downloadEntity, request, pimQueryService);
        // Submission does not wait for the task, so its success or failure is not reflected in
        // this response.
        ThreadPoolManager.submitCustomL1(downloadCallable);
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return  response;
    }

    /*****权限组数据修改****/
    @Transactional
    public MsPimInvoiceResponse modifyOrg(MsPimInvoiceModifyOrgRequest request) {
        // Reassigns the purchaser organisation, the seller supplier organisation, or both, on
        // several invoices. Only invoices whose current purchaser organisation is among the
        // caller's organisations are changed; the others are skipped without error.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        //参数验证
        if(CollectionUtils.isEmpty(request.getOrgIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if(CollectionUtils.isEmpty(request.getInvoiceIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID列表不能为空");
        }
        // At least one of the two target organisations must pass PimCommonTools.isEdit; a target
        // that fails it is left unchanged below.
        if(!PimCommonTools.isEdit(request.getPurchaserOrgId()) && !PimCommonTools.isEdit(request.getSellerSupplierOrgId())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待修改组织ID非法");
        }
        if(!PimCommonTools.isEdit(request.getModifyUserId())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        //查询权限
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(request.getInvoiceIds())
                .andPurchaserOrgIdIn(request.getOrgIds());
        //有权限的发票（修改前取）：只给它们记修改历史
        List<PimInvoiceMainEntity> permittedInvoices = pimInvoiceMainDao.selectByExample(invoiceExample);
        // The list is read before the update because changing purchaserOrgId to one outside orgIds
        // would make the same example miss those rows afterwards. History is then written for
        // exactly the rows that were permitted.
        if(permittedInvoices.isEmpty()){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        //修改
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        if(PimCommonTools.isEdit(request.getPurchaserOrgId())){
            invoiceEntityU.setPurchaserOrgId(request.getPurchaserOrgId());
        }
        if(PimCommonTools.isEdit(request.getSellerSupplierOrgId())){
            invoiceEntityU.setSellerSupplierOrgId(request.getSellerSupplierOrgId());
        }
        //修改信息
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        //修改信息
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1){
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改组织失败");
        }
        //修改历史
        String opRemark = request.getModifyRemark();
        if(StringUtils.isBlank(opRemark)){
            opRemark = "修改组织";
        }
        // One history row per permitted invoice, all with the same remark; a blank remark becomes
        // the default text.
        for(PimInvoiceMainEntity permittedInvoice:permittedInvoices){
            addOperateInvoiceHistory(permittedInvoice.getId(), 4, 1, request.getModifyUserId(), request.getModifyUserName(), opRemark);
        }
        //成功
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /*****自定义业务标签修改***/
    @Transactional
    public MsPimInvoiceResponse modifyBizTag(MsPimInvoiceModifyBizTagRequest request) {
        logger.info("modifyBizTag 发票拓展字段修改 request: {}", request);
        // Sets the three business tags on several invoices, after checking them against the
        // group's recognition custom-field configuration. Only invoices in the caller's
        // organisations are changed and get history rows.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        //参数验证
        if(CollectionUtils.isEmpty(request.getOrgIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if(!PimCommonTools.isEdit(request.getModifyUserId())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        if(CommonUtils.isEmpty(request.getInvoiceIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID集合不能为空");
        }
        //查询权限
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(request.getInvoiceIds())
                .andPurchaserOrgIdIn(request.getOrgIds());
        //有权限的发票（修改前取）：只给它们记修改历史
        List<PimInvoiceMainEntity> permittedInvoices = pimInvoiceMainDao.selectByExample(invoiceExample);
        if(permittedInvoices.isEmpty()){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        try {
            // Missing tags are passed as empty strings, so the checker always receives three
            // positions, with tag 1 at index 0.
            List<String> values = Lists.newArrayList("", "", "");
            if (!CommonUtils.isEmpty(request.getBizTag1())) {
                values.set(0, request.getBizTag1());
            }
            if (!CommonUtils.isEmpty(request.getBizTag2())) {
                values.set(1, request.getBizTag2());
            }
            if (!CommonUtils.isEmpty(request.getBizTag3())) {
                values.set(2, request.getBizTag3());
            }
            // Any exception from the config lookup or the check becomes PARAM_IS_INVALID, using
            // the exception message when it has one.
            CheckCustomFieldUtil.checkRecogCustomField(values, pimConfigItemService.getRecogCustomField(request.getUserGroupId()));
        }catch (Exception e){
            logger.error("自定义参数验证异常：{}", e.getMessage());
            response.setCode(ResultCode.PARAM_IS_INVALID.getCode());
            response.setMessage(CommonUtils.isEmpty(e.getMessage()) ? ResultCode.PARAM_IS_INVALID.getMessage() : e.getMessage());
            return response;
        }

        //修改
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        // The tags are copied as sent, not from the values list; under the selective update a null
        // tag leaves its column unchanged.
        invoiceEntityU.setBizTag1(request.getBizTag1());
        invoiceEntityU.setBizTag2(request.getBizTag2());
        invoiceEntityU.setBizTag3(request.getBizTag3());
        //修改信息
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        //修改信息
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1){
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改自定义字段失败");
        }
        //修改历史
        String opRemark = request.getModifyRemark();
        if(StringUtils.isBlank(opRemark)){
            opRemark = "修改自定义字段";
        }
        for(PimInvoiceMainEntity permittedInvoice:permittedInvoices){
            addOperateInvoiceHistory(permittedInvoice.getId(), 4, 1, request.getModifyUserId(), request.getModifyUserName(), opRemark);
        }
        //成功
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    @Transactional
    public MsPimInvoiceOperateResponse modifyExt(MsPimInvoiceModifyExtRequest request){
        // Writes ext1 and ext2 for a list of invoices, each with its own values, and reports per
        // invoice whether its row was updated. No history rows are written here.
        logger.info("##### modifyBizTag 发票自定义字段修改 request: {}", request);
        //验证参数
        MsPimInvoiceOperateResponse response = new MsPimInvoiceOperateResponse();
        //参数验证
        if(CollectionUtils.isEmpty(request.getOrgIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if(!PimCommonTools.isEdit(request.getModifyUserId())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        List<MsPimInvoiceModifyExtRequestInvoices> invoices = request.getInvoices();
        if(CollectionUtils.isEmpty(invoices)){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待更新发票集合不能为空");
        }
        // Invoice ids are collected from the request items for the permission count.
        List<Long> invoiceIds = StreamUtils.map(invoices, MsPimInvoiceModifyExtRequestInvoices::getInvoiceId);
        //查询权限
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(invoiceIds)
                .andPurchaserOrgIdIn(request.getOrgIds());
        // The count only proves that at least one invoice is permitted; the rest are filtered row
        // by row in the loop.
        if(pimInvoiceMainDao.countByExample(invoiceExample) < 1){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        //遍历处理
        InvoiceOperateProcessor operateProcessor = InvoiceOperateProcessor.buildModifyExtResult(invoices.size());
        Long modifyUserId = request.getModifyUserId();
        String modifyUserName = request.getModifyUserName();
        for(MsPimInvoiceModifyExtRequestInvoices invoice:request.getInvoices()){
            PimInvoiceMainEntity invoiceEntityU = buildInvoiceUpdateEntity(invoice, modifyUserId, modifyUserName);
            // Each update repeats the organisation filter. An invoice outside the caller's
            // organisations matches no row and is reported as failed, while the others still go
            // through.
            PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
            updateExample.createCriteria()
                    .andIdEqualTo(invoice.getInvoiceId())
                    .andPurchaserOrgIdIn(request.getOrgIds());
            int updateResult = pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, updateExample);
            // An item counts as a success only when exactly one row changed.
            operateProcessor.addOneModifyExtResult(invoice.getInvoiceId(), (updateResult == 1));
        }
        //返回结果
        return operateProcessor.toResponse();
    }

    /***创建发票更新实体***/
    private PimInvoiceMainEntity buildInvoiceUpdateEntity(MsPimInvoiceModifyExtRequestInvoices invoice, Long modifyUserId, String modifyUserName){
        //修改
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        //自定义字段
        invoiceEntityU.setExt1(invoice.getExt1());
        // Only ext1 and ext2 are taken from the item, together with the updater fields; a null
        // value leaves its column as it is.
        invoiceEntityU.setExt2(invoice.getExt2());
        //修改信息
        invoiceEntityU.setUpdateUserId(modifyUserId);
        invoiceEntityU.setUpdateUserName(modifyUserName);
        invoiceEntityU.setUpdateTime(new Date());
        return invoiceEntityU;
    }

    /***创建ID查询实体***/
    private PimInvoiceMainExample buildInvoiceIdUpdateExample(Long invoiceId){
        // The example matches one invoice id and has no organisation filter.
        PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
        updateExample.createCriteria().andIdEqualTo(invoiceId);
        return updateExample;
    }

    /**
     * 修改比对结果。
     * <p>
     * 1.参数校验；
     * 2.校验是否有修改权限，否则返回无修改权限；
     * 3.获取发票主表记录，并判断是否存在；
     * 4.获取发票国税比对信息（查验信息未获取时再获取认证信息）及销方协同信息，并进行数据比对；
     * 5.若比对结果不一致，则返回数据错误；
     * 6.若比对结果一致，则更新数据比对标志，并添加操作历史记录信息。
     */
    @Transactional
    public MsPimInvoiceResponse modifyDataOkFlag(MsPimInvoiceModifyDataOkFlagRequest request) {
        // The data-OK flag is only ever set to SAME here. A mismatch returns an error and leaves
        // the flag alone.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if (!PimCommonTools.isEdit(request.getModifyUserId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        if (!PimCommonTools.isEdit(request.getInvoiceId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID不能为空");
        }
        if (request.getRecogInfo() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户录入信息不能为空");
        }
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(request.getInvoiceId()).andPurchaserOrgIdIn(request.getOrgIds());
        if (pimInvoiceMainDao.countByExample(invoiceExample) < 1) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        // The row is loaded by primary key after the permission count, so null here can only come
        // from a delete in between.
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(request.getInvoiceId());
        if (invoiceEntity == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("获取发票信息失败");
        }
        String invoiceCode = invoiceEntity.getInvoiceCode();
        String invoiceNo = invoiceEntity.getInvoiceNo();
        List<MsPimInvoiceCompareInfoRow> compareInfoList = new ArrayList<>(3);
        // The tax-side record is the verify result when one exists, otherwise the authentication
        // record; at most one of the two is used.
        MsPimInvoiceCompareInfoRow taxInfo = pimExternalService.getVerifyCompareInfo(invoiceCode, invoiceNo);
        if (taxInfo == null) {
            taxInfo = pimExternalService.getAuthCompareInfo(invoiceCode, invoiceNo);
        }
        if (taxInfo == null) {
            logger.info("发票比对结果修改--国税档信息未获取，invoiceId[{}]", request.getInvoiceId());
        } else {
            compareInfoList.add(taxInfo);
        }
        MsPimInvoiceCompareInfoRow sellerInfo = pimExternalService.getSellerCompareInfo(invoiceCode, invoiceNo);
        if (sellerInfo == null) {
            logger.info("发票比对结果修改--销方协同档信息未获取，invoiceId[{}]", request.getInvoiceId());
        } else {
            compareInfoList.add(sellerInfo);
        }
        // The comparison needs at least one source. When only tax or only seller data exists, the
        // user's input is compared against that one alone; tax data comes first in the list.
        if (CollectionUtils.isEmpty(compareInfoList)) {
            logger.info("发票比对结果修改--国税和销方信息均未获取，invoiceId[{}]", request.getInvoiceId());
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("国税和销方信息均获取失败");
        }
        // pimCommonService.compareInfo gets the user's recognised data and the collected sources;
        // only a true result lets the flag change.
        boolean compareResult = pimCommonService.compareInfo(request.getInvoiceId(), request.getRecogInfo(), compareInfoList);
        logger.info("发票比对结果修改--比对结果：compareResult[{}]", compareResult);
        if (!compareResult) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改失败:信息比对不一致!");
        }
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setId(request.getInvoiceId());
        invoiceEntityU.setDataOkFlag(PimDataOkFlagEnum.SAME.code());
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        // Zero rows means the invoice was removed after the load; no history is written in that
        // case.
        if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改失败:无更新记录");
        }
        String opRemark = request.getModifyRemark();
        if (StringUtils.isBlank(opRemark)) {
            opRemark = "修改比对结果";
        }
        addOperateInvoiceHistory(request.getInvoiceId(), 4, 1,
                request.getModifyUserId(), request.getModifyUserName(), opRemark);
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 修改发票字段
     * <p>
     * 1.首先校验是否有修改权限，否则返回无权限
     * 2.发票已认证，进行提示处理
     * 3.发票代码和号码校验正确性，获取修改字段是否修改UNION发票代码和号码
     * 4.执行发票修改流程
     */
    @Transactional
    public MsPimInvoiceModifyResponse modify(MsPimInvoiceModifyRequest request) {
        // Only a short column set is loaded for invoice A, enough for the permission, auth and
        // identity checks. The actual edit happens in modifyWithoutCodeOrNo or modifyWithCodeOrNo.
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();
        // 1.首先校验是否有修改权限
        PimInvoiceMainExtExample unionExample = new PimInvoiceMainExtExample();
        unionExample.or().andIdEqualTo(request.getInvoiceId()).andPurchaserOrgIdIn(request.getOrgIds());
        // addField limits the select to these five columns, so unionEntity has only id, code,
        // number, origin and auth status filled.
        unionExample.addField("id").addField("invoice_code").addField("invoice_no").addField("invoice_orig").addField("auth_status");
        PimInvoiceMainEntity unionEntity = pimInvoiceMainDaoExt.selectOneByExample(unionExample);
        if (unionEntity == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        // 发票认证中，不可修改
        if (PimAuthStatusEnum.IN_AUTH.code().equals(unionEntity.getAuthStatus())) {
            // An invoice in authentication is never edited. A successfully authenticated one needs
            // two steps: WARN_DO returns the WARN_INVOICE_A code so the client can ask the user,
            // NOT_DO stops without change, and SURE_DO continues. Any other value, null included,
            // is a parameter error.
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票认证中，不可修改");
        } else if (PimAuthStatusEnum.SUCCESS_AUTH.code().equals(unionEntity.getAuthStatus())) {
            // 发票已认证，需要根据doIfAuthedForA字段处理
            if (PimWarnResultEnum.WARN_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，提醒用户是否继续！invoiceId:{}", request.getInvoiceId());
                return response.code(PimWarnEnum.WARN_INVOICE_A.code()).message(PimWarnEnum.WARN_INVOICE_A.msg());
            } else if (PimWarnResultEnum.NOT_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                return response.code(ResultCode.DATA_IS_WRONG.code()).message("发票已认证，未执行修改");
            } else if (!PimWarnResultEnum.SURE_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                return response.code(ResultCode.PARAM_IS_INVALID.code()).message("发票已认证，参数[doIfAuthedForA]不能为空！");
            } else {
                logger.info("发票修改--A票已认证，用户选择继续执行！invoiceId:{}", request.getInvoiceId());
            }
        }
        // The field list is checked only after the auth step, so an authenticated invoice gets the
        // warning even when no fields are sent.
        List<MsPimInvoiceField> fieldList = request.getFields();
        if (CollectionUtils.isEmpty(fieldList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待修改字段不能为空");
        }
        // 2.参数校验
        String invoiceCode = null;
        String invoiceNo = null;
        PimInvoiceCustomDictEntity customDictEntity = null;
        for (MsPimInvoiceField field : fieldList) {
            // Every sent field must have a dictionary entry with modifyFlag 1; a single unknown or
            // read-only key rejects the whole request.
            customDictEntity = pimCommonService.getCustomDict(field.getFieldKey());
            if (customDictEntity == null || customDictEntity.getModifyFlag() != 1) {
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("字段" + field.getFieldKey() + "未配置修改权限");
            }
            // Code and number must always be among the fields, even when unchanged, because their
            // values decide which path runs.
            if ("invoiceCode".equals(field.getFieldKey())) {
                invoiceCode = field.getFieldValue();
            } else if ("invoiceNo".equals(field.getFieldKey())) {
                invoiceNo = field.getFieldValue();
            }
        }
        if (StringUtils.isBlank(invoiceCode) || StringUtils.isBlank(invoiceNo)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票号码和代码不能为空");
        }
        // 3.获取修改字段是否修改UNION发票代码和号码
        if (invoiceCode.equals(unionEntity.getInvoiceCode()) && invoiceNo.equals(unionEntity.getInvoiceNo())) {
            // If both values equal A's, this is a plain field edit. A change to either one, for
            // example the number going from N1 to N2, means the edit turns A into a different
            // invoice B.
            logger.info("发票修改--未修改代码或号码，invoiceId:[{}]", request.getInvoiceId());
            // 4.未修改UNION号码和代码
            return modifyWithoutCodeOrNo(unionEntity, fieldList, request);
        } else {
            logger.info("发票修改--修改了代码或号码，ACodeAndNo:[{}][{}],BCodeAndNo:[{}][{}]", unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo(),
                    invoiceCode, invoiceNo);
            //4.修改了UNION号码和代码
            return modifyWithCodeOrNo(unionEntity, request, invoiceCode, invoiceNo);
        }
    }

    /**
     * 发票修改流程-不修改代码或号码
     * <p>
     * 1.获取发票执行锁
     * 2.修改UNION表的字段信息
     * 3.添加操作历史
     * 4.发送识别同步MQ消息
     */
    private MsPimInvoiceModifyResponse modifyWithoutCodeOrNo(PimInvoiceMainEntity unionEntity, List<MsPimInvoiceField> fieldList,
                                                             MsPimInvoiceModifyRequest request) {
        // The fields are sorted into main-table and extend-table entities before the lock is
        // taken. The main table is updated only when at least one field belongs there, but history
        // and the recognition sync message are sent on every run that holds the lock.
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();
        boolean modifyMain = false;
        boolean modifyExtend = false;
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        PimInvoiceExtendEntity invoiceExtendEntity = new PimInvoiceExtendEntity();
        PimInvoiceCustomDictEntity customDictEntity = null;
        for (MsPimInvoiceField field : fieldList) {
            customDictEntity = pimCommonService.getCustomDict(field.getFieldKey());
            // Every key was already confirmed to have a dictionary entry in modify; a
            // mainStoreFlag other than 0 or 1 leaves the field out.
            if (customDictEntity.getMainStoreFlag() == 0) {
                modifyMain = true;
                PimBeanUtil.setObjectValue(invoiceEntity, field.getFieldValue(), field.getFieldKey());
            } else if (customDictEntity.getMainStoreFlag() == 1) {
                modifyExtend = true;
                PimBeanUtil.setObjectValue(invoiceExtendEntity, field.getFieldValue(), field.getFieldKey());
            }
        }
        // 1.获取发票执行锁
        String lockKey = pimRedisUtil.getInvoiceLockKey(unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo());
        // A fresh random value per call is passed to both acquire and release, tying the release
        // to this call's own acquisition.
        String lockValue = UUID.randomUUID().toString();
        try {
            // The numeric arguments are passed through to PimRedisUtil. If the lock is not
            // acquired, the method returns an error and changes nothing.
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 2, 5000L)) {
                logger.info("发票修改--获取执行锁成功，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                // 2.修改UNION表的字段信息
                if (modifyMain) {
                    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
                    invoiceExample.or().andIdEqualTo(request.getInvoiceId());
                    // The update matches on id only; the organisation filter was applied earlier
                    // in modify.
                    pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample);
                    logger.info("发票修改--修改主表信息执行完毕，invoiceId[{}],invoiceEntity[{}]", request.getInvoiceId(), invoiceEntity);
                }
                // 3.添加操作历史记录
                String opRemark = request.getModifyRemark();
                if (StringUtils.isBlank(opRemark)) {
                    opRemark = "发票修改";
                }
                addOperateInvoiceHistory(request.getInvoiceId(), 4,
                        1, request.getModifyUserId(), request.getModifyUserName(), opRemark);
                // 4.发送识别同步MQ消息
                sendSyncRecognizeMQMsg(request.getInvoiceId());
            } else {
                logger.info("发票修改--获取执行锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("获取执行锁失败！");
            }
        } catch (Exception e) {
            // Any exception inside the locked block is logged and replaced by PimCustomException,
            // so the caller sees one error type and the original cause appears only in the log.
            logger.error("发票修改--获取执行锁或业务处理异常", e);
            throw new PimCustomException("发票修改--获取执行锁或业务处理异常");
        } finally {
            // Release runs in finally on every path, including when the lock was not acquired and
            // when an exception was thrown.
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            logger.info("发票修改--执行锁释放结束，lockKey[{}],lockValue[{}]", lockKey, lockValue);
        }
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    private MsPimInvoiceModifyResponse modifyWithCodeOrNo(PimInvoiceMainEntity invoiceA, MsPimInvoiceModifyRequest request, String invoiceCodeB, String invoiceNoB) {
        // Handles an edit that changes A's code or number. If a non-deleted invoice B already has
        // the new code and number, the caller must also hold B's organisation and pass B's
        // authentication checks. Then B is rebuilt from A's last recognition message, and only if
        // that succeeds is A cleared or deleted, so A stays untouched when B cannot be built.
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();

        //判断修改后的发票是否为B
        PimInvoiceMainExample invoiceExampleB = new PimInvoiceMainExample();
        invoiceExampleB.or().andInvoiceCodeEqualTo(invoiceCodeB)
                .andInvoiceNoEqualTo(invoiceNoB)
                .andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        // The count comes first, then selectOneByExample fetches B; null at that point means B
        // vanished in between.
        if (pimInvoiceMainDao.countByExample(invoiceExampleB) > 0) {
            PimInvoiceMainEntity invoiceEntityB = pimInvoiceMainDao.selectOneByExample(invoiceExampleB);
            if (null == invoiceEntityB) {
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("待修改发票获取失败！");
            }
            // B's purchaser organisation must be one of the caller's organisations, tested with
            // contains on the request list.
            logger.info("发票修改--存在发票B,invoiceIdB[{}]", invoiceEntityB.getId());
            //判断组织权限
            if (!request.getOrgIds().contains(invoiceEntityB.getPurchaserOrgId())) {
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("无权限修改,发票代码[" + invoiceCodeB + "] 发票号码[" + invoiceNoB + "]！");
            }
            //认证中的发票不可以修改
            if (PimAuthStatusEnum.IN_AUTH.code().equals(invoiceEntityB.getAuthStatus())) {
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票认证中，不可修改！");
            }
            //如果对应的B已认证，给出提示，让用户选择是否继续修改
            if (PimAuthStatusEnum.SUCCESS_AUTH.code().equals(invoiceEntityB.getAuthStatus())) {
                // The confirmation steps for B mirror those for A, but read doIfAuthedForB and
                // answer with WARN_INVOICE_B.
                if (PimWarnResultEnum.WARN_DO.code().equals(request.getDoIfAuthedForB())) {
                    logger.info("发票修改--B票已认证，提醒用户是否继续！invoiceId:{}", request.getInvoiceId());
                    return response.code(PimWarnEnum.WARN_INVOICE_B.code()).message(PimWarnEnum.WARN_INVOICE_B.msg());
                } else if (PimWarnResultEnum.NOT_DO.code().equals(request.getDoIfAuthedForB())) {
                    logger.info("发票修改--B票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                    return response.code(ResultCode.DATA_IS_WRONG.code()).message("发票已认证，未执行修改");
                } else if (PimWarnResultEnum.SURE_DO.code().equals(request.getDoIfAuthedForB())) {
                    logger.info("发票修改--B票已认证，用户选择继续执行！invoiceId:{}", request.getInvoiceId());
                } else {
                    logger.info("发票修改--B票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                    return response.code(ResultCode.PARAM_IS_INVALID.code()).message("发票已认证，参数[doIfAuthedForB]不能为空！");
                }
            }
        }

        //调用发票B的识别接口
        response = modifySendSyncForB(invoiceA, request, invoiceCodeB, invoiceNoB);
        // A failed B step stops here, so A keeps its data.
        if (!ResultCode.SUCCESS.getCode().equals(response.getCode())) {
            logger.info("发票修改--调用发票B报文同步逻辑失败，invoiceId:{} 原因：{}", request.getInvoiceId(), response.getMessage());
            return response;
        }

        //调用发票A的相关接口
        response = modifySendSyncForA(invoiceA, request, invoiceCodeB, invoiceNoB);
        // A is handled only after B's message has been sent, so at this point B's rebuild is
        // already queued.
        if (!ResultCode.SUCCESS.getCode().equals(response.getCode())) {
            logger.info("发票修改--调用发票A修改逻辑失败，invoiceId:{} 原因：{}", request.getInvoiceId(), response.getMessage());
            return response;
        }

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 发送给B的修改逻辑
     * 对修改前发票A的最后一次识别扫描报文发B,MQ名称为：pim.req.recognize.queue
     * <p>
     * 流程逻辑：1、根据发票A的InvoiceNo及InvoiceCode查找扫描流水、2、找出流水ID后，根据该ID从发票日志表中读取修改前的报文信息(类型映射为识别扫描接口)，3、把修改内容填入报文main的相应字段中，4、将发票代码号码改为B的，5、将新报文发至相应的MQ
     *
     * @return MsPimInvoiceModifyResponse
     */
    private MsPimInvoiceModifyResponse modifySendSyncForB(PimInvoiceMainEntity invoiceA, MsPimInvoiceModifyRequest request,
                                                          String invoiceCodeB, String invoiceNoB) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();

        PimInvoiceInReqExample inReqExampleA = new PimInvoiceInReqExample();
        inReqExampleA.or()
                .andInvoiceCodeEqualTo(invoiceA.getInvoiceCode())
                .andInvoiceNoEqualTo(invoiceA.getInvoiceNo())
                .andReqFromEqualTo(PimOriginEnum.RECOGNIZE.code())
                .andProcessStatusEqualTo(PimInReqStatusEnum.SUCCESS_DO.code());
        // Only the newest successful recognition request counts: descending create_time with
        // offset 0 and limit 1 picks the latest one.
        inReqExampleA.setOrderByClause(" create_time desc ");
        inReqExampleA.setOffset(0);
        inReqExampleA.setLimit(1);
        PimInvoiceInReqEntity inReqEntityA = pimInvoiceInReqDao.selectOneByExample(inReqExampleA);
        if (null == inReqEntityA) {
            return response.code(ResultCode.DATA_IS_WRONG.code()).message("修改失败，获取最后扫描接口记录失败");
        }
        //根据扫描ID读取历史报文，即修改前报文
        PimInvoiceLogEntity invoiceLogEntityB = pimInvoiceLogDao.selectByPrimaryKey(inReqEntityA.getId());
        // The log row shares its primary key with the request row, so the request record's id is
        // used directly to fetch the stored message.
        if (null == invoiceLogEntityB) {
            return response.code(ResultCode.DATA_IS_WRONG.code()).message("修改失败，获取最后扫描报文失败");
        }
        //发送给B的修改逻辑
        logger.info("发票修改--将发送给B的修改前报文：{}", invoiceLogEntityB.getLogJson());
        // The stored JSON is parsed back into the recognition request type, so the new message has
        // the same shape as one from the scanning side.
        MsPimInvoiceSyncRecognizeRequest recognizeRequest = JSON.parseObject(invoiceLogEntityB.getLogJson(), MsPimInvoiceSyncRecognizeRequest.class);
        // A new message id tells the replay apart from the logged original, and reqFrom is
        // switched to RECOGNIZE_MAKEUP.
        recognizeRequest.setMsgId(idGenerator.nextId());
        recognizeRequest.setReqFrom(PimOriginEnum.RECOGNIZE_MAKEUP.code());
        MsPimInvoiceSyncRecognizeMain recognizeMain = recognizeRequest.getInvoiceMain();
        //将需要修改的字段填入对应的值
        List<MsPimInvoiceField> fieldList = request.getFields();
        for (MsPimInvoiceField field : fieldList) {
            // Every edited field is laid onto the old main block by field key, so the message
            // keeps the old values for fields the user did not send.
            PimBeanUtil.setObjectValue(recognizeMain, field.getFieldValue(), field.getFieldKey());
        }
        //修改发票代码号码为B票的代码号码
        recognizeMain.setInvoiceCode(invoiceCodeB);
        // Code and number are set after the overlay; since they came from the same field list,
        // they match what the overlay wrote.
        recognizeMain.setInvoiceNo(invoiceNoB);
        //将封装后的对象发给B的同步接口
        String recognizeMsgForB = JSON.toJSONString(recognizeRequest);
        logger.info("发票修改--将发送给B的修改后报文：{}", recognizeMsgForB);
        // The message goes to the same queue as ordinary recognition messages; the response does
        // not wait for it to be processed.
        rabbitmqService.sendByTopicExchange("pim.req.recognize.queue", recognizeMsgForB);
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 识别扫描到A, 对A发票进行删除，A发票扫描状态为非识别扫描，对扫描到A的接口不同，分别对应MQ：pim.req.auth.queue（国税底账）、pim.req.sellerDirect.queue（销方直连）、pim.req.sellerExtract.queue（销方抽取）、pim.req.sellerManual.queue（销方手工回填）、pim.req.verify.queue（国税验真）。
     * 没有其他扫描记录时，仅删除发票A并记录操作历史。
     * <p>
     * 流程逻辑：1、根据发票A的InvoiceNo及InvoiceCode查找扫描流水(除识别扫描)、2、根据流水ID从发票日志表中读取LogJson(扫描原始请求报文)，3、把报文DTO化，4、生成新的同步信息ID(msgId)，将报文发至相应的MQ
     *
     * @param invoiceA      发票A实体
     * @param request       修改请求
     * @param invoiceCodeB  发票B代码
     * @param invoiceNoB    发票B号码
     * @return MsPimInvoiceModifyResponse
     */
    private MsPimInvoiceModifyResponse modifySendSyncForA(PimInvoiceMainEntity invoiceA, MsPimInvoiceModifyRequest request,
                                                          String invoiceCodeB, String invoiceNoB) {
        // Finishes the A side of a code or number change. If no successful non-recognition request
        // is on record for A's code and number, A is soft-deleted by setting DELETED status.
        // Otherwise A's content columns are blanked and each such request is replayed from its
        // log, so the data those sources supply is rebuilt for the old code and number.
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();

        //扫描到A的非识别扫描请求记录
        PimInvoiceInReqExample inReqExampleA = new PimInvoiceInReqExample();
        inReqExampleA.or()
                .andInvoiceCodeEqualTo(invoiceA.getInvoiceCode())
                .andInvoiceNoEqualTo(invoiceA.getInvoiceNo())
                .andReqFromNotEqualTo(PimOriginEnum.RECOGNIZE.code())
                .andProcessStatusEqualTo(PimInReqStatusEnum.SUCCESS_DO.code());
        // Ascending creation order replays the requests in the order they first arrived.
        inReqExampleA.setOrderByClause(" create_time asc ");
        //如果没有扫描到过A，则直接删除原来的发票
        if (pimInvoiceInReqDao.countByExample(inReqExampleA) < 1) {
            PimInvoiceMainEntity invoiceEntityA = new PimInvoiceMainEntity();
            invoiceEntityA.setId(request.getInvoiceId());
            invoiceEntityA.setStatus(PimStatusEnum.DELETED.code());
            // Only status changes, so the row stays in the table. The history row uses actionType
            // 2 and appends B's code and number to the user remark; a null remark appears as the
            // text null at the front.
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityA);
            //添加删除记录
            addOperateInvoiceHistory(request.getInvoiceId(), 4, 2,
                    request.getModifyUserId(), request.getModifyUserName(), request.getModifyRemark() + ":修改发票B,code[" + invoiceCodeB + "]" + "no[" + invoiceNoB + "]");
        } else {
            //更新需要删除的发票
            pimInvoiceMainDao.updateByPrimaryKeySelective(getMainWithClearField(request.getInvoiceId()));
            //扫描到A的多条接口(多次)请求报文，下发不同的MQ
            List<PimInvoiceInReqEntity> inReqEntityList = pimInvoiceInReqDao.selectByExample(inReqExampleA);
            PimInvoiceLogEntity invoiceLogEntity = null;
            // Each request is replayed with a fresh message id to the queue for its origin. An
            // origin not listed below is skipped without a log line; a missing log row is skipped
            // with a warning.
            for (PimInvoiceInReqEntity inReqEntity : inReqEntityList) {
                invoiceLogEntity = pimInvoiceLogDao.selectByPrimaryKey(inReqEntity.getId());
                if (null == invoiceLogEntity) {
                    logger.warn("发票修改--发票A同步报文获取失败，invoiceIdA[{}],reqId[{}]", request.getInvoiceId(), inReqEntity.getId());
                    continue;
                }
                // reqFrom decides both the type the log JSON is parsed into and the queue it is
                // sent to.
                Integer reqFrom = inReqEntity.getReqFrom();
                if (PimOriginEnum.AUTH.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的国税底账修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncAuthRequest authRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncAuthRequest.class);
                    // Apart from the new message id, the logged message is resent unchanged and
                    // still carries A's original code and number.
                    authRequest.setMsgId(idGenerator.nextId());
                    String authMsgForA = JSON.toJSONString(authRequest);
                    logger.info("发票修改--发送给A的国税底账修改后同步报文：{}", authMsgForA);
                    rabbitmqService.sendByTopicExchange("pim.req.auth.queue", authMsgForA);
                } else if (PimOriginEnum.VERIFY.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的国税验真修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncVerifyRequest verifyRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncVerifyRequest.class);
                    verifyRequest.setMsgId(idGenerator.nextId());
                    String verifyMsgForA = JSON.toJSONString(verifyRequest);
                    logger.info("发票修改--发送给A的国税验真修改后同步报文：{}", verifyMsgForA);
                    rabbitmqService.sendByTopicExchange("pim.req.verify.queue", verifyMsgForA);
                } else if (PimOriginEnum.SELLER_DIRECT.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的销方直连修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncSellerDirectRequest.class);
                    sellerDirectRequest.setMsgId(idGenerator.nextId());
                    String sellerDirectMsgForA = JSON.toJSONString(sellerDirectRequest);
                    logger.info("发票修改--发送给A的销方直连修改后同步报文：{}", sellerDirectMsgForA);
                    rabbitmqService.sendByTopicExchange("pim.req.sellerDirect.queue", sellerDirectMsgForA);
                } else if (PimOriginEnum.SELLER_EXTRACT.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的销方抽取修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncSellerExtractRequest.class);
                    sellerExtractRequest.setMsgId(idGenerator.nextId());
                    String sellerExtractMsgForA = JSON.toJSONString(sellerExtractRequest);
                    logger.info("发票修改--发送给A的销方抽取修改后同步报文：{}", sellerExtractMsgForA);
                    rabbitmqService.sendByTopicExchange("pim.req.sellerExtract.queue", sellerExtractMsgForA);
                } else if (PimOriginEnum.SELLER_MANUAL.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的销方手工回填修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncSellerManualRequest sellerManualRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncSellerManualRequest.class);
                    sellerManualRequest.setMsgId(idGenerator.nextId());
                    String sellerManualMsgForA = JSON.toJSONString(sellerManualRequest);
                    logger.info("发票修改--发送给A的销方手工回填修改后同步报文：{}", sellerManualMsgForA);
                    rabbitmqService.sendByTopicExchange("pim.req.sellerManual.queue", sellerManualMsgForA);
                }
            }
        }
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    private PimInvoiceMainEntity getMainWithClearField(Long invoiceId) {
        // Builds the entity that blanks invoice A's content. Because the update is selective, each
        // column to clear is set to an explicit empty string, 0, 0L or BigDecimal.ZERO instead of
        // null. Status stays unset, so A keeps its current status. Match status goes to NOT_MATCH,
        // and the business links go to 0 and empty.
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setPurchaserName("");
        invoiceEntity.setPurchaserTaxNo("");
        invoiceEntity.setPurchaserGroupId(0L);
        invoiceEntity.setPurchaserCompanyId(0L);
        invoiceEntity.setPurchaserOrgId(0L);
        invoiceEntity.setPurchaserExternalCode("");
        invoiceEntity.setSellerName("");
        invoiceEntity.setSellerTaxNo("");
        invoiceEntity.setSellerGroupId(0L);
        invoiceEntity.setSellerCompanyId(0L);
        invoiceEntity.setSellerOrgId(0L);
        invoiceEntity.setSellerSupplierOrgId(0L);
        invoiceEntity.setSellerExternalCode("");
        invoiceEntity.setAmountWithoutTax(BigDecimal.ZERO);
        invoiceEntity.setTaxAmount(BigDecimal.ZERO);
        invoiceEntity.setAmountWithTax(BigDecimal.ZERO);
        invoiceEntity.setPaperDrewDate("");
        invoiceEntity.setMachineCode("");
        invoiceEntity.setCheckCode("");
        invoiceEntity.setCipherText("");
        invoiceEntity.setTitleOkFlag(0);
        invoiceEntity.setRecogStatus(0);
        invoiceEntity.setRecogImageStatus(0);
        invoiceEntity.setRecogInvoiceId(0L);
        invoiceEntity.setRecogUserName("");
        invoiceEntity.setBussinessId(0L);
        invoiceEntity.setBussinessNo("");
        invoiceEntity.setMatchStatus(MatchStatusEnum.NOT_MATCH.value());
        invoiceEntity.setPurchaserAddress("");
        invoiceEntity.setPurchaserTel("");
        invoiceEntity.setPurchaserAddrTel("");
        invoiceEntity.setPurchaserBankName("");
        invoiceEntity.setPurchaserBankAccount("");
        invoiceEntity.setPurchaserBankNameAccount("");
        invoiceEntity.setSellerAddress("");
        invoiceEntity.setSellerTel("");
        invoiceEntity.setSellerAddrTel("");
        invoiceEntity.setSellerBankName("");
        invoiceEntity.setSellerBankAccount("");
        invoiceEntity.setSellerBankNameAccount("");
        invoiceEntity.setCashierName("");
        invoiceEntity.setCheckerName("");
        invoiceEntity.setInvoicerName("");
        invoiceEntity.setRecogDeductionImageUrl("");
        invoiceEntity.setRecogInvoiceImageUrl("");
        invoiceEntity.setRemark("");
        return invoiceEntity;
    }

    private PimInvoiceExtendEntity getExtendWithClearField(Long invoiceId) {
        // Same approach for the extend table: explicit empty or zero values for the address, bank,
        // name, province, recogniser and image columns, so that a selective update would clear
        // them.
        PimInvoiceExtendEntity invoiceExtendEntity = new PimInvoiceExtendEntity();
        invoiceExtendEntity.setId(invoiceId);
        invoiceExtendEntity.setPurchaserAddress("");
        invoiceExtendEntity.setPurchaserTel("");
        invoiceExtendEntity.setPurchaserAddrTel("");
        invoiceExtendEntity.setPurchaserBankName("");
        invoiceExtendEntity.setPurchaserBankAccount("");
        invoiceExtendEntity.setPurchaserBankNameAccount("");
        invoiceExtendEntity.setSellerAddress("");
        invoiceExtendEntity.setSellerTel("");
        invoiceExtendEntity.setSellerAddrTel("");
        invoiceExtendEntity.setSellerBankName("");
        invoiceExtendEntity.setSellerBankAccount("");
        invoiceExtendEntity.setSellerBankNameAccount("");
        invoiceExtendEntity.setCashierName("");
        invoiceExtendEntity.setCheckerName("");
        invoiceExtendEntity.setInvoicerName("");
        invoiceExtendEntity.setProvinceCode(0);
        invoiceExtendEntity.setProvinceName("");
        invoiceExtendEntity.setRecogUserId(0L);
        invoiceExtendEntity.setRecogDeductionImageUrl("");
        invoiceExtendEntity.setRecogInvoiceImageUrl("");
        invoiceExtendEntity.setRemark("");
        return invoiceExtendEntity;
    }

    private void sendSyncRecognizeMQMsg(Long invoiceId) {
        // Builds a fresh recognition message from the current database row after an edit and sends
        // it as RECOGNIZE_MAKEUP. The columns read are exactly those whose names match the
        // properties of MsPimInvoiceRow, converted to column names.
        logger.info("发送影像识别同步消息--执行开始，invoiceId[{}]", invoiceId);
        PimInvoiceMainExtExample invoiceUnionExample = new PimInvoiceMainExtExample();
        List<String> paramFieldList = PimBeanUtil.getFieldNameList(MsPimInvoiceRow.class);
        List<String> fieldList = pimCommonService.switchCamelToDataList(paramFieldList);
        // Both failure cases only log and return, so the calling edit still reports success.
        if(CollectionUtils.isEmpty(fieldList)) {
            logger.error("影像识别同步消息--发送失败,查询字段信息为空！invoiceId[{}]", invoiceId);
            return;
        }
        for(String filed : fieldList) {
            invoiceUnionExample.addField(filed);
        }
        invoiceUnionExample.or().andIdEqualTo(invoiceId);
        // Only the selected columns are filled on unionEntity; the other properties stay null.
        PimInvoiceMainEntity unionEntity = pimInvoiceMainDaoExt.selectOneByExample(invoiceUnionExample);
        if(unionEntity == null) {
            logger.error("影像识别同步消息--未查询到发票信息！invoiceId[{}]", invoiceId);
            return;
        }
        MsPimInvoiceSyncRecognizeRequest recognizeRequest = new MsPimInvoiceSyncRecognizeRequest();
        recognizeRequest.msgId(idGenerator.nextId()).reqFrom(PimOriginEnum.RECOGNIZE_MAKEUP.code());
        MsPimInvoiceSyncRecognizeMain invoiceMain = new MsPimInvoiceSyncRecognizeMain();
        // Properties are copied by name from the partly filled row to the message's main block.
        PimBeanUtil.copyProperties(unionEntity, invoiceMain);
        recognizeRequest.setInvoiceMain(invoiceMain);
        String sendMsg = JSON.toJSONString(recognizeRequest);
        logger.info("影像识别修改补偿同步消息--发送MQ消息，sendMsg[{}]", sendMsg);
        rabbitmqService.sendByTopicExchange("pim.req.recognize.queue", sendMsg);
    }

    @Transactional
    public MsPimInvoiceResponse uploadAttachImages(MsPimInvoiceUploadAttachImagesRequest request) {
        // Adds one attachment image row for an invoice. It stores a URL, turning an object-storage
        // key into a download link first, and returns the new row id, which deleteAttachImages
        // later takes as an image id.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("发票ID", request.getInvoiceId(), 1));
        validBean.addField(new PimValidField("影像来源", request.getImageFrom(), 1));
        validBean.addField(new PimValidField("影像地址", request.getImageUrl(), 1));
        validBean.addField(new PimValidField("上传人", request.getUploadUserId(), 1));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        String imgUrl = request.getImageUrl();
        if(!imgUrl.startsWith("http")) {
            try {
                // If the key cannot be converted, nothing is inserted and the request fails.
                imgUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(imgUrl);
            } catch (Exception e) {
                logger.error("获取附件影像imgUrl异常,imgUrl[{}]", imgUrl, e);
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("获取附件影像imgUrl异常");
            }
        }

        PimInvoiceAttachImageEntity attachImageEntity = new PimInvoiceAttachImageEntity();
        attachImageEntity.setId(idGenerator.nextId());
        attachImageEntity.setInvoiceId(request.getInvoiceId());
        // The row id and the image id are two separate generated values.
        attachImageEntity.setImageId(idGenerator.nextId());
        attachImageEntity.setImageFrom(request.getImageFrom());
        attachImageEntity.setImageUrl(imgUrl);
        // Status 0 is the value that deleteAttachImages replaces with 1.
        attachImageEntity.setImageStatus(0);
        attachImageEntity.setCreateTime(new Date());
        attachImageEntity.setUpdateTime(new Date());
        attachImageEntity.setCreateUserId(request.getUploadUserId());
        attachImageEntity.setUpdateUserId(request.getUploadUserId());

        if(pimInvoiceAttachImageDao.insertSelective(attachImageEntity) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("新增影像附件失败");
        }
        // The row id, not imageId, is returned.
        response.setResult(String.valueOf(attachImageEntity.getId()));
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    @Transactional
    public MsPimInvoiceResponse deleteAttachImages(MsPimInvoiceDeleteAttachImagesRequest request) {
        // Soft-deletes attachment images by setting imageStatus to 1 on the rows whose primary key
        // is in the list. No row is removed, and the ids matched are the row ids returned by
        // uploadAttachImages.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        List<Long> imageIdList = request.getImageIds();
        if(CollectionUtils.isEmpty(imageIdList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("影像ID列表不能为空");
        }

        PimInvoiceAttachImageExample attachImageExample = new PimInvoiceAttachImageExample();
        attachImageExample.or().andIdIn(imageIdList);

        PimInvoiceAttachImageEntity attachImageEntityU = new PimInvoiceAttachImageEntity();
        attachImageEntityU.setImageStatus(1);
        attachImageEntityU.setUpdateUserId(request.getDeleteUserId());
        // Zero rows changed, for example when every id is unknown, is reported as a failure; if
        // only some ids match, the call still succeeds.
        if(pimInvoiceAttachImageDao.updateByExampleSelective(attachImageEntityU, attachImageExample) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("删除影像附件失败");
        }

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    @Transactional
    public MsPimInvoiceResponse downloadAttachImages(MsPimInvoiceDownloadAttachImagesRequest request) {
        // Queues an attachment image download the same way as downloadImages, but with download
        // type 3, its own task class and no size limit on the id list.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        List<Long> imageIdList = request.getImageIds();
        if(CollectionUtils.isEmpty(imageIdList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("影像ID列表不能为空");
        }

        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        downloadEntity.setDownloadType(3);
        downloadEntity.setDownloadFileName(UUID.randomUUID().toString());
        downloadEntity.setDownloadSuffix("zip");
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(request.getDownloadGroupId());
        downloadEntity.setDownloadUserId(request.getDownloadUserId());
        downloadEntity.setDownloadUserName(request.getDownloadUserName());
        downloadEntity.setCreateTime(new Date());
        downloadEntity.setProcessStatus(0);
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("影像附件下载中");
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);

        if(pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }

        String downloadMsg = JSON.toJSONString(request);
        pimLogDBUtil.saveDownloadMsg(downloadEntity.getId(), downloadMsg);

        Callable<Boolean> downloadCallable = new PimDownloadAttachImagesCallable(downloadEntity, request, pimQueryService);
        ThreadPoolManager.submitCustomL1(downloadCallable);

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("请移步页面右上角的消息中心，点击查看按钮下载文件!");
        return response;
    }

    /***
     * 下载付款状态修改模板
     */
    public MsModifyPaymentStatusTemplateResponse downloadModifyPaymentStatusTemplate() {
        // Returns a one-item list that names the template by the constant key and a display file
        // name.
        MsModifyPaymentStatusTemplateResponse response = new MsModifyPaymentStatusTemplateResponse();
        try {
            List<MsModifyPaymentStatusTemplateModel> list = Lists.newArrayList();
            MsModifyPaymentStatusTemplateModel msExportTemplateModel = new MsModifyPaymentStatusTemplateModel();
            msExportTemplateModel.key(PimConstants.MODIFY_PAYMENT_STATUS_TEMPLATE).
                    fileDisplayName("付款状态修改模板.xlsx");
            list.add(msExportTemplateModel);
            return response.code(ResultCode.SUCCESS.getCode()).message("下载成功").result(list);
        } catch (Exception e) {
            logger.error("下载付款状态修改模板异常！！！",e);
            return response.code(ErrorCodeEnum.FAIL.code()).
                    message("下载付款状态修改模板异常："+e.getMessage());
        }
    }

    /***
     * 导入修改付款状态数据
     */
    public MsPimInvoiceResponse importModifyPaymentStatusData(MsImportModifyPaymentStatusDataRequest request) {
        // Passes the import request as fastjson text to the payment-status update queue and
        // returns at once. Any exception while serialising or sending becomes a generic failure
        // that asks the user to retry with the template.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        try {
            String sendMsg = JsonUtils.writeObjectToFastJson(request);
            rabbitmqService.sendByTopicExchange("pim.invoice.paystatus.update.queue",sendMsg);
            logger.info("导入修改付款状态数据 RabbitMq发送 queueName:{}  sendMsg:{}", "pim.invoice.paystatus.update.queue",sendMsg);
            return response.code(ResultCode.SUCCESS.getCode()).message("文件上传成功，导入结果请通过消息中心查看！");
        }catch (Exception e){
            logger.error("导入修改付款状态数据异常：{}", e);
            return response.code(ErrorCodeEnum.FAIL.code()).
                    message("导入失败！请下载模板重试");
        }
    }

  @Transactional(rollbackFor = Exception.class)
  public void updatePaymentStatus(PimInvoiceMainEntity entity, Long userId, String userName, String batchNo) {

    // Applies one payment-status row: payment date, status and amount come from the given entity,
    // the batch number tags the import run, and paymentTime is the current time. History is added
    // whatever the update count, so an id without a row fails in addOperateInvoiceHistory and the
    // transaction rolls back.
    final String opRemark = "修改付款状态";

    PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
    Date date = new Date();

    updateEntity.setId(entity.getId());
    updateEntity.setPaymentTime(date);
    updateEntity.setPaymentDate(entity.getPaymentDate());
    updateEntity.setPaymentStatus(entity.getPaymentStatus());
    updateEntity.setPaymentAmount(entity.getPaymentAmount());
    updateEntity.setPaymentBatchNo(batchNo);

    int result = pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
    logger.debug("##### 修改付款状态更新， 影响行数 为：{}",result);
    addOperateInvoiceHistory(updateEntity.getId(),4,1,userId,userName,opRemark);

  }

  /**
   * 更新挂起状态
   * @param entity 请求参数
   */
  @Transactional(rollbackFor = Exception.class)
  public void updatHangInfo(PimInvoiceBean entity){
    // Writes hang status, hang remark and tax period for one invoice by id; under the selective
    // update, null values keep the stored ones. No history row is written.
    PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
    updateEntity.setId(entity.getId());
    updateEntity.setHangStatus(entity.getHangStatus());
    updateEntity.setHangRemark(entity.getHangRemark());
    updateEntity.setAuthTaxPeriod(entity.getAuthTaxPeriod());

    // A non-empty effective tax amount is parsed with new BigDecimal; text that cannot be parsed
    // throws and rolls the update back.
    if(!CommonUtils.isEmpty(entity.getEffectiveTaxAmount())){
      updateEntity.setEffectiveTaxAmount(new BigDecimal(entity.getEffectiveTaxAmount()));
    }
    if(null!=entity.getAuthUse()){
      updateEntity.setAuthUse(entity.getAuthUse());
    }
    updateEntity.setUpdateTime(new Date());
    int result=pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
    logger.info("更新发票挂起状态，影响行数为：{}",result);
  }

  /**
   * 修改挂起信息
   * @param request 请求信息
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse updatHangInfo(MsUpdateHangInfoRequest request){
    // Batch version for the API. It requires organisations, invoice ids and a hang status,
    // validates the status code, then updates all listed invoices in those organisations in one
    // statement.
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if(CommonUtils.isEmpty(request.getOrgIdList())) {
      response.setCode(ResultCode.PERMISSION_NO_ACCESS.code());
      response.setMessage(ResultCode.PERMISSION_NO_ACCESS.message());
      return response;
    }


    if(CommonUtils.isEmpty(request.getInvoiceIds()) || null==request.getHangStatus()){
      response.setCode(ResultCode.PARAM_IS_BLANK.code());
      response.setMessage(ResultCode.PARAM_IS_BLANK.message());
      return response;
    }
    try {
      // fromCode is called only to validate: an unknown code throws and is answered with
      // PARAM_IS_INVALID.
      PimHangStatus.fromCode(request.getHangStatus());
    } catch (Exception e) {
      response.setCode(ResultCode.PARAM_IS_INVALID.code());
      response.setMessage(ResultCode.PARAM_IS_INVALID.message());
      return response;
    }
    int updateNums = pimInvoiceMainDaoExt.updateHangInfo(request.getHangStatus(),request.getHangRemark(),request.getInvoiceIds(),request.getOrgIdList());
    logger.info("updateHangInfo DB update nums: {}", updateNums);
    // Success is returned even when no row matched; the count only goes to the log.
    response.setCode(ResultCode.SUCCESS.code());
    response.setMessage(ResultCode.SUCCESS.message());
    return response;
  }

  /**
   * 处理不合规发票
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceMultiResult dealIncompliance(Long invoiceId, MsPimInvoiceDealIncomplianceRequest request){
    // Sets the non-compliance handling status and remark on one invoice. The repeat test here
    // counts rows that already hold the requested status and refuses when one is found.
    MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
    result.invoiceId(invoiceId);
    // 限制长度
    PimValidBean validBean = new PimValidBean();
    validBean.addField(new PimValidField("处理备注", request.getWarnRemark(), 3, 200));
    String validResult = validBean.valid();
    if (!"OK".equals(validResult)) {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
    }
    // 判断重复状态更新
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    // 传参的状态
    Integer warnHandleStatus = request.getWarnStatus();
    invoiceExample.or()
            .andIdEqualTo(invoiceId)
            .andWarnHandleStatusEqualTo(warnHandleStatus);
    // A missing invoice counts 0 here and passes this check; it then fails at the update.
    if (pimInvoiceMainDao.countByExample(invoiceExample) > 0) {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
    }
    // 校验用户ID
    if (request.getWarnUserId() == null)
    {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
    }
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setWarnHandleStatus(warnHandleStatus);
    invoiceEntity.setWarnHandleRemark(request.getWarnRemark());
    // A new example with NotEqual guards the update, so a concurrent change to the same status
    // makes it match nothing.
    invoiceExample = new PimInvoiceMainExample();
    invoiceExample.or()
            .andIdEqualTo(invoiceId)
            .andWarnHandleStatusNotEqualTo(warnHandleStatus);
    if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
    }
    // An empty remark is replaced by generated text ending in the status; for example, status 2
    // gives the prefix followed by 2. A null remark is passed on as null.
    addOperateInvoiceHistory(invoiceId,29,1, request.getWarnUserId(), request.getWarnUserName(),
            "".equals(request.getWarnRemark()) ?"不合规处理状态更新为"+warnHandleStatus:request.getWarnRemark());
    return result.code(ResultCode.SUCCESS.getCode()).message("成功");
  }

  /**
   * 更新有效税额
   * @param request 请求参数
   * @return 返回结果
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse updateEffectiveTaxAmount(MsUpdateEffectiveTaxAmountRequest request){

    // Sets the effective tax amount on one invoice in the caller's organisations. A failed match
    // returns Fail rather than an exception.
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if(CommonUtils.isEmpty(request.getOrgIdList())) {
      response.setCode(ResultCode.PERMISSION_NO_ACCESS.code());
      response.setMessage(ResultCode.PERMISSION_NO_ACCESS.message());
      return response;
    }


    if(request.getId()==null){
      response.setCode(ResultCode.PARAM_IS_BLANK.code());
      response.setMessage(ResultCode.PARAM_IS_BLANK.message() + "，发票id为空");
      return response;
    }

    BigDecimal effectiveTaxAmount = new BigDecimal("0");

    try {
      // The value must parse as a BigDecimal. For example, 12.50 is stored as 12.50, while 12a
      // throws and is answered with PARAM_IS_INVALID.
      effectiveTaxAmount = new BigDecimal(request.getEffectiveTaxAmount());
    }catch (Exception e){
      response.setCode(ResultCode.PARAM_IS_INVALID.code());
      response.setMessage(ResultCode.PARAM_IS_INVALID.message() + "，有效税额错误");
      return response;
    }

    PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
    entity.setId(request.getId());
    entity.setEffectiveTaxAmount(effectiveTaxAmount);
    entity.setUpdateUserId(request.getUpdateUserId());
    entity.setUpdateUserName(request.getUpdateUserName());
    entity.setUpdateTime(new Date());
    PimInvoiceMainExample example = new PimInvoiceMainExample();
    example.or().andIdEqualTo(request.getId()).andPurchaserOrgIdIn(request.getOrgIdList());
    // The organisation filter sits in the WHERE clause, so an invoice outside the caller's
    // organisations gives 0 rows and the Fail response.
    if(pimInvoiceMainDao.updateByExampleSelective(entity, example)>0){
      response.setCode(ResultCode.SUCCESS.code());
      response.setMessage(ResultCode.SUCCESS.message());
    }
    else{
      response.setCode(Response.Fail);
      response.setMessage("失败");
    }

    return response;
  }

  @Transactional
  public void updateCustomField(CustomFieldBean customFieldBean) throws Exception {
    // Sets one extension column, plus the business number and updater fields, on the invoice found
    // by number and code within the given organisations and group. If no invoice matches, the call
    // ends without an error; a bad column name or value type throws to the caller.
    logger.info("updateCustomField 入参: {}", customFieldBean);
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
    criteria.andInvoiceNoEqualTo(customFieldBean.getInvoiceNo());
    criteria.andInvoiceCodeEqualTo(customFieldBean.getInvoiceCode());
    criteria.andPurchaserOrgIdIn(customFieldBean.getOrgIdList());
    criteria.andPurchaserGroupIdEqualTo(customFieldBean.getGroupId());
    criteria.andStatusNotEqualTo(PimStatusEnum.DELETED.code());

    PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
    logger.info("执行自定义字段更新操作, invoiceEntity{}", invoiceEntity);
    if (invoiceEntity == null) {
      return;
    }

    PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
    Class invoiceClass = entity.getClass();
    // The same ext-and-digits filter as in customFieldAlter guards the reflected name.
    Field field = invoiceClass.getDeclaredField(customFieldName(customFieldBean.getCustomFieldType()));
    field.setAccessible(true);
    field.set(entity, customFieldBean.getCustomFieldValue());

    entity.setBussinessNo(customFieldBean.getBusinessNo());
    entity.setUpdateTime(new Date());
    entity.setUpdateUserName(customFieldBean.getUserName());
    entity.setUpdateUserId(customFieldBean.getUserId());

    entity.setId(invoiceEntity.getId());
    pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
  }

  @Transactional
  public void updateTurnOut(TurnOutBean turnOutBean) throws Exception {
    // Writes transfer-out status, amount, type and period to every non-deleted invoice with the
    // given number and code; the amount is converted with new BigDecimal.
    logger.info("updateTurnOut 入参: {}", turnOutBean);
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
    criteria.andInvoiceNoEqualTo(turnOutBean.getInvoiceNo());
    criteria.andInvoiceCodeEqualTo(turnOutBean.getInvoiceCode());
    criteria.andStatusNotEqualTo(PimStatusEnum.DELETED.code());

    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setTurnOutStatus(turnOutBean.getTurnOutStatus());
    invoiceEntity.setTurnOutAmount(new BigDecimal(turnOutBean.getTurnOutAmount()));
    invoiceEntity.setTurnOutType(turnOutBean.getTurnOutType());
    invoiceEntity.setTurnOutPeriod(turnOutBean.getTurnOutPeriod());
    pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample);
    logger.info("updateTurnOut 结束");
  }

  @Transactional
  public MsPimInvoiceResponse batchUpdateTurnOut(MsBatchUpdateTurnOutRequest request) {
    // Status 0 resets the transfer-out data on all listed invoices. Any other status sets it,
    // taking the amount from each invoice's own tax amount when several ids are sent, and from the
    // request when exactly one id is sent.
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    List<Long> invoiceIds = request.getInvoiceIds();
    try {
      // getTurnOutStatus is unboxed; a null status throws inside the try and ends as the failure
      // response.
      if (0 == request.getTurnOutStatus()) {
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setTurnOutStatus(0);
        entity.setTurnOutAmount(BigDecimal.ZERO);
        // The empty period and the zero type and amount are written explicitly because the
        // selective update skips null values.
        entity.setTurnOutPeriod("");
        entity.setTurnOutType(0);
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.createCriteria();
        criteria.andIdIn(request.getInvoiceIds());
        pimInvoiceMainDao.updateByExampleSelective(entity, example);
      } else {
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setTurnOutStatus(request.getTurnOutStatus());
        entity.setTurnOutType(request.getTurnOutType());
        // The period is today's date from DateUtils, not a value from the request.
        entity.setTurnOutPeriod(DateUtils.getCurDateYYYYMMDD());
        // Example: ids [7, 8] use each invoice's own taxAmount and ignore the request amount; ids
        // [7] use the request amount; an empty list changes nothing.
        if (1 < invoiceIds.size()) {
          PimInvoiceMainExample example = new PimInvoiceMainExample();
          PimInvoiceMainExample.Criteria criteria = example.createCriteria();
          criteria.andIdIn(invoiceIds);
          List<PimInvoiceMainEntity> entities = pimInvoiceMainDao.selectByExample(example);
          // The one entity is reused, with its id and amount replaced before each update.
          entities.stream().forEach(r -> {
            entity.setId(r.getId());
            entity.setTurnOutAmount(r.getTaxAmount());
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
          });
        } else if (1 == invoiceIds.size()) {
          entity.setId(invoiceIds.get(0));
          entity.setTurnOutAmount(new BigDecimal(request.getTurnOutAmount()));
          pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
        }
      }
    } catch (Exception e) {
      // The failure is returned as a response instead of being thrown, so the rollback has to be
      // requested explicitly on the current transaction.
      logger.error("批量更新进转出状态报错，{}", e);
      // 已做的更新随失败一起回滚
      TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
      response.setCode(Response.Fail);
      response.setMessage("批量更新进转出状态异常");
      return response;
    }
    response.setCode(ResultCode.SUCCESS.code());
    response.setMessage("批量更新进转出状态成功");
    return response;
  }

  @Transactional
  public void outBusinesStatusUpdateForPayment(BusinessStatusBean businessStatusBean) {
    // Forwards a payment status from an outside system to the sales bill service by bill number
    // and group. No invoice row is changed here, and a failed call is only logged.
    logger.info("outBusinesStatusUpdateForPayment 入参:{}", businessStatusBean);
    MsUpdateSalesbillItemRequest request = new MsUpdateSalesbillItemRequest();
    request.setPaymentStatus(businessStatusBean.getBusinessStatus());
    request.setPaymentDate(businessStatusBean.getBusinessDate());
    request.setSalesbillNo(businessStatusBean.getBussinessNo());
    request.setPurchaserGroupId(businessStatusBean.getGroupId());
    try {
      MsResponse msResponse = salesbillClient.updateSalesbillItem(request);
      logger.info("outBusinesStatusUpdateForPayment 调用结束:{}", msResponse.getMessage());
    } catch (Exception e) {
      logger.info("outBusinesStatusUpdateForPayment 调用异常:{}", e);
    }
  }

  /**
   * int型字段修改
   * @param invoiceId 发票id
   * @param request 请求入参
   */
  @Transactional
  public MsPimInvoiceMultiResult integerFieldAlter(Long invoiceId, MsCustomFieldAlterRequest request){
    // Writes an integer value to one column of one invoice, chosen by name through reflection, and
    // records history under action code 21.
    MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
    result.invoiceId(invoiceId);
    Integer value = null;
    try {
       // Integer.parseInt accepts only whole numbers in int range: 42 and -3 pass, while 4.2,
       // 3000000000 and null fail with the bind error.
       value = Integer.parseInt(request.getCustomFieldValue());
    }catch (Exception e){
      logger.warn("integerFieldAlter转换参数为int型异常,{}", e);
      return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
    }
    if (request.getOperateUserId() == null)
    {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
    }
    try {
      PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
      Class invoiceClass = entity.getClass();
      // The name goes straight to getDeclaredField. An unknown name, or a field whose type cannot
      // take an Integer, is caught and reported as the bind error.
      Field field = invoiceClass.getDeclaredField(request.getCustomField());
      field.setAccessible(true);
      field.set(entity, value);
      entity.setId(invoiceId);
      pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
    }catch (Exception e){
      e.printStackTrace();
      return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
    }
    addOperateInvoiceHistory(invoiceId,21,1, request.getOperateUserId(), request.getOperateUserName(),"int型字段修改");
    return result.code(ResultCode.SUCCESS.getCode()).message("成功");
  }

  @Transactional
  public void saveBatch(List<PimInvoiceMainEntity> newEntities, String[] columns) {
    pimInvoiceMainDao.batchInsertSelective(newEntities, columns);
  }

    public void updateAuthSatisfy(String msg) {
        // Recalculates which not-yet-authenticated invoices of one purchaser group meet the
        // authentication conditions. It first marks every candidate in scope as unsatisfied, then
        // runs one update per rule that sets satisfied. Rules for specific business tags run first
        // and the DEFAULT rule last, so the default covers only invoices whose tag no custom rule
        // claimed.
        UpdateAuthSatisfyBean updateAuthSatisfyBean = new UpdateAuthSatisfyBean();
        try {
            // A message that cannot be parsed is logged and dropped.
            updateAuthSatisfyBean = JsonUtils.writeJsonToObject(msg, UpdateAuthSatisfyBean.class);
        } catch (Exception e) {
            logger.warn("触发发票是否满足认证条件重新计算，消息解析异常,{}", e);
            return ;
        }
        // validateUpdateAuthSatisfy returns TRUE for an invalid message, which is logged and
        // dropped.
        if(validateUpdateAuthSatisfy(updateAuthSatisfyBean)){
            logger.warn("触发发票是否满足认证条件重新计算，参数不合法,{}", msg);
            return ;
        }
        Long groupId = updateAuthSatisfyBean.getGroupId();
        List<Long> inCompanyIds = updateAuthSatisfyBean.getInCompanyIds();
        List<Long> outCompanyIds = updateAuthSatisfyBean.getOutCompanyIds();
        Integer operateRange = updateAuthSatisfyBean.getOperateRange();
        //未认证和认证失败的才需要进行计算，其他状态的就不进行计算了，跳过
        PimInvoiceMainExample initExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria initCriteria = initExample.createCriteria();
        // Only NO_AUTH and FAIL_AUTH invoices are recalculated; the same array bounds every later
        // rule update.
        Integer[] authStatus = {AuthStatusEnum.NO_AUTH.value(),AuthStatusEnum.FAIL_AUTH.value()};
        initCriteria.andAuthStatusIn(Arrays.asList(authStatus));
        //公司及组织更新
        initCriteria.andPurchaserGroupIdEqualTo(groupId);
        // Scope: the COMPANY range takes only inCompanyIds; otherwise a non-empty outCompanyIds
        // excludes those companies, and an empty one leaves the whole group. Example: range
        // COMPANY with [11, 12] touches only companies 11 and 12.
        if(PimConstants.OperateRange.COMPANY.range().equals(operateRange)){
            initCriteria.andPurchaserCompanyIdIn(inCompanyIds);
        }else if(org.apache.commons.collections.CollectionUtils.isNotEmpty(outCompanyIds)){
            initCriteria.andPurchaserCompanyIdNotIn(outCompanyIds);
        }
        PimInvoiceMainEntity initEntity = new PimInvoiceMainEntity();
        initEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.UNSATISFY.value());
        // The reset writes UNSATISFY to every candidate first, so an invoice that no longer meets
        // any rule ends up unsatisfied.
        pimInvoiceMainDao.updateByExampleSelective(initEntity, initExample);

        //获取发票规则并依据规则业务Tag，配置勾选，认证条件集合排查条件进行查询更新
        AllAuthConditionBean allAuthConditionBean = updateAuthSatisfyBean.getAllAuthConditionBean();
        List<AllAuthConditionBean.AllAuthConditionInfo> allAuthConditionList = allAuthConditionBean.getAllAuthConditionList();
        // One entity carrying SATISFY is shared by all rule updates.
        PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
        updateEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.SATISFY.value());
        //获取默认配置
        AllAuthConditionBean.AllAuthConditionInfo standardRule = allAuthConditionList.stream()
                .filter(r -> r.getBusinessType().equals("DEFAULT")).collect(Collectors.toList()).get(0);
        // The standard rule above is the first DEFAULT entry; without any DEFAULT entry, get(0)
        // throws IndexOutOfBoundsException and no rule update runs after the reset. Every other
        // entry here is a custom rule for one business tag.
        List<AllAuthConditionBean.AllAuthConditionInfo> customRuleList =  allAuthConditionList.stream()
                .filter(r -> ! r.getBusinessType().equals("DEFAULT")).collect(Collectors.toList());
        // 业务类型规则列表排除业务Tag规则条件
        List<String> businessTags = new ArrayList<>();
        // Each custom rule runs with only its checked conditions, and updateAuthSatisfyByAuthRule
        // appends its tag to businessTags as a side effect.
        for (AllAuthConditionBean.AllAuthConditionInfo allAuthConditionInfo : customRuleList) {
            List<AllAuthConditionBean.AuthConditionInfo> authConditionList = allAuthConditionInfo.getAuthConditionList()
                    .stream().filter(r -> r.getCheckedFlag().equals(AllAuthConditionBean.CheckedFlagEnum.YES))
                    .collect(Collectors.toList());
            updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, authStatus,
                    allAuthConditionInfo.getBusinessType(), businessTags, updateEntity, authConditionList, Boolean.FALSE);
        }
        List<AllAuthConditionBean.AuthConditionInfo> authConditionList = standardRule.getAuthConditionList()
                .stream().filter(r -> r.getCheckedFlag().equals(AllAuthConditionBean.CheckedFlagEnum.YES))
                .collect(Collectors.toList());
        // Runs last, so businessTags already holds every custom tag, which the DEFAULT pass then
        // excludes.
        updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, authStatus,
                "DEFAULT", businessTags, updateEntity, authConditionList, Boolean.FALSE);
    }

    /**
     * 校验消息参数是否合法
     * @param updateAuthSatisfyBean 参数
     * @return Boolean 不合法时为TRUE
     */
    private Boolean validateUpdateAuthSatisfy(UpdateAuthSatisfyBean updateAuthSatisfyBean){
        // Returns TRUE when the message is unusable: no bean, a group id that is null or not
        // positive, no operate range, both company lists null, the COMPANY range with an empty
        // in-list, or no condition bean.
        if(null == updateAuthSatisfyBean){
            return Boolean.TRUE;
        }
        if(null == updateAuthSatisfyBean.getGroupId() || 0L >= updateAuthSatisfyBean.getGroupId()){
            return Boolean.TRUE;
        }
        // && binds tighter than ||, so this reads as both lists null, or range null.
        if(null == updateAuthSatisfyBean.getInCompanyIds() && null == updateAuthSatisfyBean.getOutCompanyIds()
                || null == updateAuthSatisfyBean.getOperateRange()){
            return Boolean.TRUE;
        }
        if(PimConstants.OperateRange.COMPANY.range()
                .equals(updateAuthSatisfyBean.getOperateRange()) && CollectionUtils.isEmpty(updateAuthSatisfyBean.getInCompanyIds())){
            return Boolean.TRUE;
        }
        if(null == updateAuthSatisfyBean.getAllAuthConditionBean()){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    private void updateAuthSatisfyByAuthRule(Long groupId, Integer operateRange, List<Long> inCompanyIds,
                                             List<Long> outCompanyIds, Integer[] authStatus,
                                             String businessTag, List<String> businessTags,
                                             PimInvoiceMainEntity updateEntity,
                                             List<AllAuthConditionBean.AuthConditionInfo> authConditionList,
                                             Boolean seFlag){
        // Builds one update that marks invoices SATISFY. An invoice qualifies when it is in the
        // candidate auth states and the group scope, belongs to this rule's tag, has a tax invoice
        // id above 0, and meets every checked condition; all of these are joined with AND. For a
        // custom tag, the tag is also appended to businessTags for the later DEFAULT pass.
        PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria updateCriteria = updateExample.createCriteria();
        updateCriteria.andAuthStatusIn(Arrays.asList(authStatus));

        updateCriteria.andPurchaserGroupIdEqualTo(groupId);
        if(PimConstants.OperateRange.COMPANY.range().equals(operateRange)){
            updateCriteria.andPurchaserCompanyIdIn(inCompanyIds);
        }else if(org.apache.commons.collections.CollectionUtils.isNotEmpty(outCompanyIds)){
            updateCriteria.andPurchaserCompanyIdNotIn(outCompanyIds);
        }

        // DEFAULT excludes the tags of the custom rules already run; if there were none, it has no
        // tag condition at all.
        if("DEFAULT".equals(businessTag)){
            if(!CollectionUtils.isEmpty(businessTags)){
                updateCriteria.andBusinessTagNotIn(businessTags);
            }
        }else{
            updateCriteria.andBusinessTagEqualTo(businessTag);
            businessTags.add(businessTag);
        }
        //发票ID不为空
        updateCriteria.andTaxInvoiceIdGreaterThan(0L);
        // Each checked condition adds one more AND clause to the same criteria. Example: with C03
        // and C05 checked, an invoice needs both a successful verify and a complete match.
        for(AllAuthConditionBean.AuthConditionInfo authConditionInfo : authConditionList){
            switch (authConditionInfo.getCondition()){
                case C01:
                    updateCriteria.andRecogInvoiceIdGreaterThan(0L);
                    break;
                case C02:
                    updateCriteria.andSellerSyncStatusNotEqualTo(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code());
                    break;
                case C03:
                    updateCriteria.andVeriStatusEqualTo(PimVeriStatusEnum.SUCCESS_VERIFY.code());
                    break;
                case C04:
                    updateCriteria.andTitleOkFlagNotEqualTo(PimTitleOkFlagEnum.ERROR.code());
                    break;
                case C05:
                    updateCriteria.andMatchStatusEqualTo(MatchStatusEnum.COMPLETE_MATCH.value());
                    break;
                case C06:
                    updateCriteria.andComplianceStatusNotEqualTo(PimComplianceStatusEnum.NON_COMPLIANCE.code());
                    break;
                case C07:
                    updateCriteria.andSaleConfirmStatusEqualTo(SaleConfirmStatusEnum.COMPLETE_SALE_CONFIRM.value());
                    break;
                case C08:
                    updateCriteria.andPaymentStatusEqualTo(PaymentStatusEnum.COMPLETE_PAY.value());
                    break;
                case C09:
                    updateCriteria.andChargeUpStatusEqualTo(ChargeUpStatusEnum.CHARGE.value());
                    break;
                case C10:
                    updateCriteria.andAuditStatusEqualTo(AuditStatusEnum.SUCCESS_AUDIT.value());
                    break;
                case C11:
                    updateCriteria.andSignForStatusEqualTo(SignForStatusEnum.SIGN_FOR.value());
                    break;
                case seNeedOfd:
                    //特殊电子发票需为OFD原件，另行递归更新；其余仅限专票、通行费、机动车发票
                    if(seFlag){
                        // Second pass: only special electronic invoices whose original file is
                        // OFD.
                        updateCriteria.andInvoiceTypeEqualTo(InvoiceTypeEnum.SPECIAL_ELECTRONIC.value())
                                .andOriginFileEqualTo(OriginFileEnum.OFD.getCode());
                    }else{
                        // First pass: only the three listed invoice types. The recursive call
                        // below then runs a separate update for special electronic OFD invoices
                        // under the same conditions, so this one condition produces two updates.
                        updateCriteria.andInvoiceTypeIn(Arrays.asList(
                                InvoiceTypeEnum.SPECIAL.value(), InvoiceTypeEnum.TRAFFIC.value(),
                                InvoiceTypeEnum.VEHICLE.value()));
                        // The recursive call rebuilds its example from scratch and walks the whole
                        // condition list again, so the conditions after this one also apply in
                        // that pass.
                        updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, authStatus,
                                businessTag, businessTags, updateEntity, authConditionList, Boolean.TRUE);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs the update for this pass; the recursive pass, if any, has already run by this
        // point.
        pimInvoiceMainDao.updateByExampleSelective(updateEntity, updateExample);
    }

}
