/*
 * Applies seller-side manual backfill invoice sync messages to the invoice main table. handle
 * validates the request, asks the common service which operation fits the stored invoice code and
 * number, and then inserts a new invoice (operation 1), updates the existing one (operations 2 and
 * 3), or rejects the request when there are duplicates (operation 4). Each insert or update
 * outcome, and each validation or duplicate failure, is recorded through commonDealReqReply as
 * success (1) or failure (2), with this service passed as the handler. Both write paths share
 * dealRedInfo, which red-flushes an original invoice when a negative amount names one.
 * checkManualMatch separately packs stored and incoming amounts into a map.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRedRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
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
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;

/**
 * @description: 销方协同手工回填档案发票同步
 **/
@Service
public class PimSyncSellerManualService extends PimSyncBaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncSellerManualService.class);

    @Autowired
    IDGenerator idGenerator;
    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;
    @Autowired
    PimSyncCommonService pimSyncCommonService;
    @Autowired
    PimCommonService pimCommonService;
    @Autowired
    PimSyncValidateService pimSyncValidateService;
    @Autowired
    RabbitmqService rabbitmqService;
    @Autowired
    PimExternalService pimExternalService;
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;



    /**
     * 处理销方协同手工回填档发票同步逻辑
     * @param reqEntity        请求记录
     * @param sellerManualRequest      请求对象
     */
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerManualRequest sellerManualRequest, boolean isMakeUp) {

        // Everything below runs in one Spring transaction, so the main row, history, items and any
        // red-flush commit or roll back together unless a savepoint says otherwise.
        logger.info("处理销方协同手工回填档发票同步逻辑开始，inReqId[{}],msgId[{}]", reqEntity.getId(), sellerManualRequest.getMsgId());

        /**
         *  校验
         */
        Response validateResponse = pimSyncValidateService.validateSellerManual(sellerManualRequest);
        // A failed validation returns before any invoice lookup, so no table other than the reply
        // record is touched.
        if(Response.Fail.equals(validateResponse.getCode())){

            logger.error("处理销方协同手工回填档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]", sellerManualRequest.getMsgId(),
                    reqEntity.getId(), validateResponse.getMessage());
            pimSyncCommonService.commonDealReqReply(2, "消息校验失败:"+validateResponse.getMessage(), reqEntity, this, isMakeUp);
            return false;
        }

        // Code, number and source come from the stored request record rather than from the message
        // body.
        int reqFrom = reqEntity.getReqFrom();
        String invoiceCode = reqEntity.getInvoiceCode();
        String invoiceNo = reqEntity.getInvoiceNo();

        /**
         * 查找发票，并赋值授权操作
         */
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);

        /**
         * 判断权限
         */
        //存在多条记录 报错
        if(syncOpType.getOpType() == 4){
            // Returns without writing anything when more than one main row matches, leaving the
            // choice to whoever reads the failure reply.
            pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录!!!", reqEntity, this, isMakeUp);
            return false;
        }

        // Operations 2 and 3 skip this block and fall through to the update. Operation 1 inserts.
        // Any other value is only logged.
        if(syncOpType.getOpType() != 3 && syncOpType.getOpType() != 2){
            if(syncOpType.getOpType() == 1){

                /**
                 * 新增发票
                 */
                syncOpType.setOpInvoiceId(idGenerator.nextId());
                // The new id was stored on syncOpType just above, which is where insertInvoiceInfo
                // reads it from.
                boolean result = insertInvoiceInfo(sellerManualRequest, syncOpType);
                if(result){
                    pimSyncCommonService.commonDealReqReply(1, "销方协同手工回填信息新增成功", reqEntity, this, isMakeUp);
                    return true;
                }else {
                    pimSyncCommonService.commonDealReqReply(2, "销方协同手工回填信息新增失败", reqEntity, this, isMakeUp);
                    return false;
                }
            }

            //未知权限
            logger.info("处理销方协同手工回填档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]",
                    reqEntity.getId(), sellerManualRequest.getMsgId(), syncOpType.getOpType());
            // This unknown-operation exit calls commonDealReqReply with neither status, so no
            // reply is recorded for such a request.
            return false;
        }

        /**
         * 更新发票
         */
        boolean result = updateInvoiceInfo(sellerManualRequest, syncOpType);
        // Same reply pattern as the insert branch: status 1 on success and 2 on failure, with
        // isMakeUp passed through unchanged.
        if(result){
            pimSyncCommonService.commonDealReqReply(1, "销方协同手工回填信息更新成功", reqEntity, this, isMakeUp);
            return true;
        }else {
            pimSyncCommonService.commonDealReqReply(2, "销方协同手工回填信息更新失败", reqEntity, this, isMakeUp);
            return false;
        }

    }

    /**
     * 处理MQ回复
     * @param respEntity  返回记录
     * @param replyJson   返回json
     */
    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp){

        logger.info("处理销方协同手工回填档发票同步逻辑--回复MQ消息：{}", replyJson);

        try {

            /**
             * 更新返回记录
             */
            respEntity.setRespStatus(1);
            // Response status is set to 1 before the write. An update count of zero or less
            // returns false but leaves status 1 on the in-memory entity.
            int result = pimSyncCommonService.updateRespEntity(respEntity);
            if(result <= 0){
                return false;
            }
            return true;

        }catch (Exception e){
            logger.error("处理销方协同手工回填档发票同步逻辑--回复MQ消息异常！！！", e);
            // On any exception the status is downgraded to 2 and written again. If this second
            // write also throws, the exception leaves the method.
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
            return false;
        }
    }

    /**
     * 发送reply消息
     * @param syncResponse
     */
    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse){
        // Serializes the response with fastjson and logs it; nothing else is done with the JSON in
        // this class.
        String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理销方协同手工回填档发票同步逻辑--回复MQ消息：{}", replyJsonStr);
    }

    /**
     * 新增发票
     * @param sellerManualRequest  请求对象
     */
    private boolean insertInvoiceInfo(MsPimInvoiceSyncSellerManualRequest sellerManualRequest, PimSyncOpType syncOpType){

        // The id comes from handle, and it is also set on the request's main object so both copies
        // share it.
        Long invoiceId = syncOpType.getOpInvoiceId();
        MsPimInvoiceSyncSellerManualMain sellerManualMain = sellerManualRequest.getInvoiceMain();

        /**
         * 新增发票主表
         */
        sellerManualMain.setId(invoiceId);

        // Code, number and creator are set before the bulk copy; the seller user becomes both
        // creator and, further down, updater.
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setInvoiceCode(sellerManualMain.getInvoiceCode());
        invoiceEntity.setInvoiceNo(sellerManualMain.getInvoiceNo());
        invoiceEntity.setCreateUserId(sellerManualMain.getSellerUserId());
        invoiceEntity.setCreateUserName(sellerManualMain.getSellerUserName());

        // Both field-list copies and the origin run before any database write, so a BeansException
        // here just returns false with nothing to undo.
        try {
            /**
             * 拷贝字段
             */
            PimBeanUtil.copyProperties(sellerManualMain, invoiceEntity, PimCommonUtil.SYNC_SELLER_MANUAL_FIELDS_MAIN);
            PimBeanUtil.copyProperties(sellerManualMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
            invoiceEntity.setInvoiceOrig(sellerManualRequest.getReqFrom());
        }catch (BeansException e){
            logger.error("处理销方协同手工回填档发票同步逻辑拷贝信息异常！", e);
            return false;
        }
        logger.info("处理销方协同手工回填档发票同步逻辑拷贝信息执行完毕");


        /**
         * 手工回财税数据，一律给试点
         */
        invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());

        /**
         *  特殊规则
         */
        invoiceEntity.setRedStatus(sellerManualMain.getRedStatus());
        // On insert, red status and status are taken straight from the request, while the update
        // path derives them from the stored row.
        invoiceEntity.setStatus(sellerManualMain.getStatus());
        invoiceEntity.setUpdateUserId(sellerManualMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerManualMain.getSellerUserName());

        /**
         * 计算逻辑信息
         */
        dealRedInfo(sellerManualMain, invoiceEntity.getAmountWithTax());

        // dealRedInfo above reads the amount already copied onto the entity and runs before the
        // savepoint, so rolling back to that savepoint does not undo a red-flush of the original
        // invoice.
        logger.info("处理销方协同手工回填档发票同步逻辑--计算逻辑信息执行完毕");


        //金额小于0为红票
        String amountWithTax = sellerManualMain.getAmountWithTax();
        // compareTo returning 1 means zero is greater than the amount: "-100.00" gives 1 and marks
        // the invoice red (color 2), while "0" or "50" gives 0 or -1 and leaves color unset. A
        // non-numeric string throws NumberFormatException out of handle.
        if(!CommonUtils.isEmpty(amountWithTax) && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1){
            invoiceEntity.setInvoiceColor(2);
        }

        //已验证状态
        if(PimVeriStatusEnum.SUCCESS_VERIFY.code().equals(sellerManualMain.getVeriStatus())){
            // Only a successful verification is carried over; any other request value leaves
            // veriStatus unset on the new entity.
            invoiceEntity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());
        }
        /**
         * 自定义字段
         */
        logger.info("处理销方协同手工回填档发票同步逻辑--自定义字段:{}", invoiceEntity.getExt5());

        // A failed item copy rolls the main row and history back to this savepoint.
        Object savepoint = TransactionAspectSupport.currentTransactionStatus().createSavepoint();
        /**
         * 保存发票主表
         */
        pimInvoiceMainDao.insertSelective(invoiceEntity);

        /**
         * 添加发票历史
         */
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_MANUAL.code(), 0, invoiceEntity.getUpdateUserId(),
                invoiceEntity.getUpdateUserName(), "销方协同手工回填同步新增");

        /**
         *  保存明细
         */
        List<MsPimInvoiceSyncDetail> detailList = sellerManualRequest.getInvoiceDetails();
        // A null or empty detail list saves just the main row and history and still reports
        // success.
        if(!CollectionUtils.isEmpty(detailList)){
            try {
                pimSyncCommonService.insertInvoiceItems(detailList, invoiceId, sellerManualMain.getInvoiceCode(), sellerManualMain.getInvoiceNo());
            }catch (BeansException e){
                logger.error("处理销方协同手工回填档发票同步逻辑--拷贝发票明细信息异常！", e);
                // Undoes the main insert and history, but the outer transaction stays alive, so
                // the failure reply that handle writes next is still committed.
                TransactionAspectSupport.currentTransactionStatus().rollbackToSavepoint(savepoint);
                return false;
            }
        }

        return true;
    }

    /**
     * 更新发票
     * @param sellerManualRequest    请求对象
     * @param syncOpType   权限
     */
    private boolean updateInvoiceInfo(MsPimInvoiceSyncSellerManualRequest sellerManualRequest, PimSyncOpType syncOpType){

        // Update path: a fresh entity carries only the fields to change, and it is keyed by the id
        // that getSyncOpType found.
        MsPimInvoiceSyncSellerManualMain sellerManualMain = sellerManualRequest.getInvoiceMain();

        /**
         * 复制信息
         */
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        //复制基础信息
        if(!pimSyncCommonService.commonCopyProperties(sellerManualRequest.getReqFrom(), sellerManualMain, invoiceEntity, syncOpType)){
            // A failed common copy returns before any write, and handle records it as an update
            // failure.
            return false;
        }

        /**
         * 特殊协同数据逻辑
         */
        //红冲数据
        Integer redStatus = pimSyncCommonService.getRedStatusForUpdate(sellerManualMain.getRedStatus(), syncOpType.getInvoiceEntity());
        // Red status is derived from the request value and the stored invoice.
        logger.info("处理销方协同手工回填档发票同步逻辑获取红冲状态执行完毕，redStatus[{}]", redStatus);
        //发票状态
        Integer status = pimSyncCommonService.getStatusForUpdate(sellerManualMain.getStatus(), redStatus, PimOriginEnum.SELLER_MANUAL.code(), syncOpType.getInvoiceEntity());
        // Must run after the red status is computed, because the derived status depends on it as
        // well as on the origin and the stored row.
        logger.info("处理销方协同手工回填档发票同步逻辑获取发票状态执行完毕，status[{}]", status);
        //发票修改
        invoiceEntity.setRedStatus(redStatus);
        invoiceEntity.setStatus(status);
        invoiceEntity.setUpdateUserId(sellerManualMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerManualMain.getSellerUserName());


        /**
         *  验证状态
         */
        if(PimVeriStatusEnum.DEFAULT.code().equals(syncOpType.getInvoiceEntity().getVeriStatus())
                && PimVeriStatusEnum.SUCCESS_VERIFY.code().equals(sellerManualMain.getVeriStatus())){
            // Verification can only move from DEFAULT to SUCCESS_VERIFY; a stored row in any other
            // state is never changed here.
            invoiceEntity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());
        }


        /**
         * 票面数据处理
         */
        String amountWithTax = sellerManualMain.getAmountWithTax();
        // With an empty amount, neither the red color nor red-flush processing happens, and color
        // is left unset on the entity.
        if(!CommonUtils.isEmpty(amountWithTax)) {
            if(BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1){
                invoiceEntity.setInvoiceColor(2);
            }
            // Unlike insert, the amount for red-flush handling is parsed from the request string
            // rather than read from the entity.
            dealRedInfo(sellerManualMain, new BigDecimal(amountWithTax));
        }




        /**
         * 执行更新
         */
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        // The id is set only now, so the selective update targets the existing row found during
        // lookup.
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        /**
         * 更新发票历史
         */
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_MANUAL.code(), 1, invoiceEntity.getUpdateUserId(),
                invoiceEntity.getUpdateUserName(), "销方协同手工回填同步更新");
        // History is written with change type 1 here, against 0 on the insert path.
        logger.info("处理销方协同手工回填档发票同步逻辑--更新发票信息执行完毕");

        /**
         *  保存明细
         */
        List<MsPimInvoiceSyncDetail> detailList = sellerManualRequest.getInvoiceDetails();
        if(!CollectionUtils.isEmpty(detailList)){
            // There is no savepoint or catch here. Any runtime exception from the item update
            // propagates out of handle, and Spring's default rollback then also undoes the main
            // update and history.
            pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(), sellerManualMain.getInvoiceCode(), sellerManualMain.getInvoiceNo());
        }

        return true;
    }

    /**
     * 红票时红冲原发票
     * @param sellerManualMain
     * @param amountWithTax
     */
    private void dealRedInfo(MsPimInvoiceSyncSellerManualMain sellerManualMain, BigDecimal amountWithTax){

        // All three conditions are required: both original code and number non-blank, and an
        // amount strictly below zero. For example, an amount of -20 with code and number set
        // triggers a red-flush, while 0 or a blank number does not.
        if(StringUtils.isNotBlank(sellerManualMain.getOriginInvoiceCode()) && StringUtils.isNotBlank(sellerManualMain.getOriginInvoiceNo())
                && BigDecimal.ZERO.compareTo(amountWithTax) == 1){
            //红票
            MsPimInvoiceRedRequest redRequest = new MsPimInvoiceRedRequest();
            redRequest.setRedNotificationNo(sellerManualMain.getRedNotificationNo());
            redRequest.setRedUserId(sellerManualMain.getRedUserId());
            redRequest.setRedUserName(sellerManualMain.getRedUserName());
            redRequest.setRedRemark(sellerManualMain.getRedRemark());
            // The negative amount is passed through as-is; the common service decides how it
            // applies to the original invoice.
            pimSyncCommonService.redOriginInvoice(sellerManualMain.getOriginInvoiceCode(), sellerManualMain.getOriginInvoiceNo(),
                    amountWithTax, redRequest);
        }
    }



    /**
     * Builds a map with keys "flag", "salesbillNo" and "matchTransform". The transform pairs the
     * stored invoice's values (origin fields) with the incoming request's values, and either side
     * may be null and is then skipped.
     */
    public Map<String, Object> checkManualMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncSellerManualMain sellerManualMain){
        Map<String, Object> resultMap = Maps.newHashMap();
        MsTransform matchTransform = new MsTransform();
        // Neither branch below assigns flag, so the map always carries an empty string under
        // "flag".
        String flag = "";
        //回写的业务单号
        String salesbillNo = "";
        if(null != invoiceEntity){
            matchTransform.setInvoiceId(invoiceEntity.getId());
            // Stored amounts and status are BigDecimal or number values converted with toString,
            // while the request side is copied as strings.
            matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
            matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
            matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
            matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
        }
        if(null != sellerManualMain){
            matchTransform.setAmountWithoutTax(sellerManualMain.getAmountWithoutTax());
            matchTransform.setAmountWithTax(sellerManualMain.getAmountWithTax());
            matchTransform.setTaxAmount(sellerManualMain.getTaxAmount());
            matchTransform.setStatus(sellerManualMain.getStatus().toString());
            // Business number is read through getBussinessNo as spelled, and it stays empty when
            // no request main is given.
            salesbillNo = sellerManualMain.getBussinessNo();
        }
        resultMap.put("flag", flag);
        resultMap.put("salesbillNo", salesbillNo);
        resultMap.put("matchTransform", matchTransform);
        return resultMap;
    }
}
