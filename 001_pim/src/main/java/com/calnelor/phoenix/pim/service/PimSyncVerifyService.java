/*
 * Handles a tax-authority verification sync message for one incoming request record. handle
 * validates the message, then classifies it by the request's origin, invoice code and invoice
 * number. It then inserts or updates the invoice main row, its history and its line items, and
 * records the outcome through the common reply helper, all in one transaction. Both write paths
 * fetch line details from the external service only after the main row is written. Replies go to
 * the "pim.resp.verify.queue" topic, either through handleReply (skipped for make-up runs) or
 * directly through sendReplyMsg.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.CasmIndexClient;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;

/**
 * @Description 国税验真回调处理服务类
 */
@Service
public class PimSyncVerifyService extends PimSyncBaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncVerifyService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimSyncValidateService pimSyncValidateService;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    CasmIndexClient casmIndexClient;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    // 国税验真回调处理逻辑
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncVerifyRequest verifyRequest, boolean isMakeUp) {
        // Returns true only when the insert or update succeeds; every other path except an
        // unrecognised op type first records a status-2 reply via commonDealReqReply, passing this
        // service along.
        logger.info("处理国税验真档发票同步逻辑--开始，inReqId[{}],msgId[{}]",
                reqEntity.getId(), verifyRequest.getMsgId());

        // MQ消息校验
        Response validateResponse = pimSyncValidateService.validateVerify(verifyRequest);
        // A Fail code from validateVerify stops processing before any invoice lookup, and the
        // validator's message is appended to the failure reply text.
        if (Response.Fail.equals(validateResponse.getCode())) {
            logger.error("处理国税验真档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]",
                    verifyRequest.getMsgId(), reqEntity.getId(), validateResponse.getMessage());
            pimSyncCommonService.commonDealReqReply(2, "消息校验失败:" + validateResponse.getMessage(), reqEntity, this, isMakeUp);
            return false;
        }

        // 获取同步操作类型
        int reqFrom = reqEntity.getReqFrom();
        String invoiceCode = reqEntity.getInvoiceCode();
        String invoiceNo = reqEntity.getInvoiceNo();
        // The returned op type drives the branches below: 1 inserts, 2 and 3 update, 4 is
        // rejected, and any other value reaches the final branch.
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);

        // Type 4 means several main-table rows match this code and number, so nothing is written.
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录!!!", reqEntity, this, isMakeUp);
            return false;
        }

        // 修改
        if (syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2) {
            // Types 2 and 3 share one update path; the existing invoice id and entity come from
            // syncOpType.
            if (updateInvoiceInfo(reqEntity, verifyRequest, syncOpType)) {
                pimSyncCommonService.commonDealReqReply(1, "国税验真信息更新成功", reqEntity, this, isMakeUp);
                return true;
            } else {
                pimSyncCommonService.commonDealReqReply(2, "国税验真信息更新失败", reqEntity, this, isMakeUp);
                return false;
            }
        } else if (syncOpType.getOpType() == 1) {
            // 新增。直接新增发票信息，不进行关联处理！
            syncOpType.setOpInvoiceId(idGenerator.nextId());
            // The id assigned just above becomes the primary key of the new main row and its
            // items.
            if (insertInvoiceInfo(reqEntity, verifyRequest, syncOpType)) {
                pimSyncCommonService.commonDealReqReply(1, "国税验真信息新增成功", reqEntity, this, isMakeUp);
                return true;
            } else {
                pimSyncCommonService.commonDealReqReply(2, "国税验真信息新增失败", reqEntity, this, isMakeUp);
                return false;
            }
        } else {
            // 未知权限
            logger.info("处理国税验真档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]",
                    reqEntity.getId(), verifyRequest.getMsgId(), syncOpType.getOpType());
            // No commonDealReqReply call is made for an unrecognised op type; the method only logs
            // and returns false.
            return false;
        }
    }

    // 回复发票同步结果
    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        // Marks the response record as status 1 and saves it; a save that updates zero rows
        // returns false before anything is published.
        logger.info("处理国税验真档发票同步逻辑--回复MQ消息：{}", replyJson);
        try {
            respEntity.setRespStatus(1);
            if (pimSyncCommonService.updateRespEntity(respEntity) <= 0) {
                return false;

            }
            if (!isMakeUp) {
                // Make-up runs update the record but publish nothing.
                rabbitmqService.sendByTopicExchange("pim.resp.verify.queue", replyJson);
            }
            return true;
        } catch (Exception e) {
            // Any exception, including one from publishing, re-saves the record as status 2; the
            // result of that second save is not checked.
            logger.error("处理国税验真档发票同步逻辑--回复MQ消息异常！！！", e);
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
            return false;
        }
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        // Unlike handleReply, this serialises with fastjson and always publishes, without touching
        // any response record.
        String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理国税验真档发票同步逻辑--回复MQ消息：{}", replyJsonStr);
        rabbitmqService.sendByTopicExchange("pim.resp.verify.queue", replyJsonStr);
    }

    // 验真发票信息新增，新增发票信息及发票明细信息
    private boolean insertInvoiceInfo(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncVerifyRequest verifyRequest,
                                      PimSyncOpType syncOpType) {
        // Expects handle to have set opInvoiceId; the same id is written onto both the incoming
        // main DTO and the new entity.
        Long invoiceId = syncOpType.getOpInvoiceId();

        // 发票主表信息
        MsPimInvoiceSyncVerifyMain verifyMain = verifyRequest.getInvoiceMain();
        verifyMain.setId(invoiceId);
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setInvoiceCode(verifyMain.getInvoiceCode());
        invoiceEntity.setInvoiceNo(verifyMain.getInvoiceNo());
        invoiceEntity.setCreateUserId(verifyMain.getVeriUserId());
        invoiceEntity.setCreateUserName(verifyMain.getVeriUserName());
        // Two field lists are copied in turn; a BeansException from either returns false before
        // any row is written.
        try {
            // 验真信息拷贝
            PimBeanUtil.copyProperties(verifyMain, invoiceEntity, PimCommonUtil.SYNC_VERIFY_FIELDS_MAIN);
            // 公共字段拷贝
            PimBeanUtil.copyProperties(verifyMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
        } catch (BeansException e) {
            logger.error("处理国税验真档发票同步逻辑--拷贝信息异常！", e);
            return false;
        }
        logger.info("处理国税验真档发票同步逻辑--拷贝信息执行完毕");

        // 税改标记(默认是试点)
        invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
        // Origin comes from the request's reqFrom, and the verify result always marks veriStatus
        // as SUCCESS_VERIFY.
        invoiceEntity.setInvoiceOrig(verifyRequest.getReqFrom());
        invoiceEntity.setStatus(verifyMain.getStatus());
        invoiceEntity.setUpdateUserId(verifyMain.getVeriUserId());
        invoiceEntity.setUpdateUserName(verifyMain.getVeriUserName());
        invoiceEntity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());
        String amountWithTax = verifyMain.getAmountWithTax();
        // Colour 2 is set only when the amount is below zero: "-10.00" makes
        // ZERO.compareTo(-10.00) return 1, while "0" or "5" leave the colour unset. A non-numeric
        // string throws NumberFormatException out of this method.
        if (!CommonUtils.isEmpty(amountWithTax)
                && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
            // 负数
            invoiceEntity.setInvoiceColor(2);
        }
        // The main row and history are written before the details are fetched. A failed item copy
        // rolls them back to this savepoint, so the failure reply leaves no invoice behind.
        Object savepoint = TransactionAspectSupport.currentTransactionStatus().createSavepoint();
        pimInvoiceMainDao.insertSelective(invoiceEntity);
        // 添加发票操作历史
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.VERIFY.code(),
                0, invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), "国税验真同步新增");
        logger.info("处理国税验真档发票同步逻辑--新增发票信息执行完毕");

        // 发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = pimExternalService.getVerifyDetails(
                verifyMain.getVeriInvoiceId(), verifyMain.getInvoiceType());
        // A null or empty detail list still counts as success, leaving a main row with no items.
        if (!CollectionUtils.isEmpty(detailList)) {
            // Only BeansException is caught here; other exceptions propagate out of handle, and
            // Spring's @Transactional rolls back on unchecked exceptions by default.
            try {
                pimSyncCommonService.insertInvoiceItems(detailList, invoiceId,
                        verifyMain.getInvoiceCode(), verifyMain.getInvoiceNo());
            } catch (BeansException e) {
                logger.error("处理国税验真档发票同步逻辑--拷贝发票明细信息异常！", e);
                TransactionAspectSupport.currentTransactionStatus().rollbackToSavepoint(savepoint);
                return false;
            }
        }

        return true;
    }

    // 验真发票信息更新，更新发票信息及发票明细信息
    private boolean updateInvoiceInfo(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncVerifyRequest verifyRequest,
                                      PimSyncOpType syncOpType) {
        // commonCopyProperties fills the new entity from the verified data; a false return ends
        // the update before any write.
        MsPimInvoiceSyncVerifyMain verifyMain = verifyRequest.getInvoiceMain();
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        if (!pimSyncCommonService.commonCopyProperties(verifyRequest.getReqFrom(), verifyMain, invoiceEntity,
                syncOpType)) {
            return false;
        }
        logger.info("处理国税验真档发票同步逻辑--拷贝信息执行完毕");

        // 发票状态处理
        Integer status = pimSyncCommonService.getStatusForUpdate(verifyMain.getStatus(), null,
                PimOriginEnum.VERIFY.code(), syncOpType.getInvoiceEntity());
        // The saved status is the one getStatusForUpdate derives from the verified status, the
        // VERIFY origin and the stored entity, not the raw verified status.
        logger.info("处理国税验真档发票同步逻辑--获取发票状态执行完毕，status[{}]", status);
        invoiceEntity.setStatus(status);

        // 修改验真状态、更新人
        invoiceEntity.setUpdateUserId(verifyMain.getVeriUserId());
        invoiceEntity.setUpdateUserName(verifyMain.getVeriUserName());
        invoiceEntity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());
        logger.info("处理国税验真档发票同步逻辑--计算逻辑信息执行完毕");

        String amountWithTax = verifyMain.getAmountWithTax();
        if (!CommonUtils.isEmpty(amountWithTax)
                && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
            // 负数
            invoiceEntity.setInvoiceColor(2);
        }
        // The id is set right before the update so it targets the existing row found by
        // getSyncOpType.
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        // History is recorded with operation type 1 here, against 0 on the insert path.
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
        // 添加发票操作历史
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.VERIFY.code(),
                1, invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), "国税验真同步更新");
        logger.info("处理国税验真档发票同步逻辑--更新发票信息执行完毕");

        // 获取发票明细信息更新
        List<MsPimInvoiceSyncDetail> detailList = pimExternalService.getVerifyDetails(
                verifyMain.getVeriInvoiceId(), verifyMain.getInvoiceType());
        if (!CollectionUtils.isEmpty(detailList)) {
            // Unlike the insert path, no savepoint or catch guards this call.
            pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
                    verifyMain.getInvoiceCode(), verifyMain.getInvoiceNo());
            logger.info("处理国税验真档发票同步逻辑--更新发票明细信息执行完毕");
        }

        return true;
    }

    /**
     * Builds a MsTransform with the stored invoice's amounts and status as origin values and the
     * verified amounts and status as new values; either side is skipped when its argument is null.
     * The map holds keys flag, salesbillNo and matchTransform, where salesbillNo is derived from
     * the verified remark and flag keeps its initial value.
     */
    public Map<String, Object> checkVerifyMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncVerifyMain verifyMain){
        Map<String, Object> resultMap = Maps.newHashMap();
        MsTransform matchTransform = new MsTransform();
        String salesbillNo = "";
        String flag = "";
        if(null != invoiceEntity){
            matchTransform.setInvoiceId(invoiceEntity.getId());
            // Stored amounts are converted with toString, while the verified side already holds
            // strings.
            matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
            matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
            matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
            matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
        }
        if(null != verifyMain){
            salesbillNo = pimSyncCommonService.getSalesbillNoByRemark(verifyMain.getRemark());
            matchTransform.setAmountWithoutTax(verifyMain.getAmountWithoutTax());
            matchTransform.setAmountWithTax(verifyMain.getAmountWithTax());
            matchTransform.setTaxAmount(verifyMain.getTaxAmount());
            matchTransform.setStatus(verifyMain.getStatus().toString());
        }
        resultMap.put("flag", flag);
        resultMap.put("salesbillNo", salesbillNo);
        resultMap.put("matchTransform", matchTransform);
        return resultMap;
    }
}
