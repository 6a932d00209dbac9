/*
 * Processes seller collaborative extract invoice sync messages. handle validates the request, then
 * asks the common service which operation applies for the request source, invoice code and number.
 * It then inserts or updates the invoice main row, a history row and item rows inside one
 * transaction, and records a success or failure reply through commonDealReqReply. The insert and
 * update paths both call dealRedInfo, which red-flushes an origin invoice when the amount with tax
 * is negative. handleReply persists the reply status, sendReplyMsg only logs the reply JSON, and
 * checkExtractMatch builds a comparison map between stored and extracted amounts.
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
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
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
 * 处理销方协同抽取档发票同步逻辑
 **/
@Service
public class PimSyncSellerExtractService extends PimSyncBaseService{
    private static final Logger logger = LoggerFactory.getLogger(PimSyncSellerExtractService.class);
    /**
     * Supplies the new invoice id on the insert path of handle.
     */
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
    private UserInfoHolder<UserInfo> userInfoHolder;


    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    /**
     * Returns true only when the insert or update succeeds; every outcome except an unrecognised
     * opType also records a reply, with code 1 for success and 2 for failure, passing this service
     * and isMakeUp through to the common service.
     */
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest ,boolean isMakeUp) {
        logger.info("处理销方协同抽取档发票同步逻辑--开始，inReqId[{}],msgId[{}]",reqEntity.getId(),sellerExtractRequest.getMsgId());

        //MQ消息校验
        Response validateResponse = pimSyncValidateService.validateSellerExtract(sellerExtractRequest);
        // A failed validation writes nothing to the invoice tables and only records a failure
        // reply carrying the validation message.
        if(Response.Fail.equals(validateResponse.getCode())){
            logger.error("处理销方协同抽取档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]"
                    ,sellerExtractRequest.getMsgId(),reqEntity.getId(),validateResponse.getMessage());
            //处理MQ消息请求，并回复
            pimSyncCommonService.commonDealReqReply(2,"消息校验失败:"+validateResponse.getMessage(),reqEntity,this,isMakeUp);
            return false;
        }

        //检验权限，获取opType
        int reqFrom = reqEntity.getReqFrom();
        String invoiceCode = reqEntity.getInvoiceCode();
        String invoiceNo = reqEntity.getInvoiceNo();
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom,invoiceCode,invoiceNo);
        // Per the reply text, opType 4 means the main table already holds several rows for this
        // code and number, so the sync is refused rather than guessing which row to touch.
        if(syncOpType.getOpType() == 4){
            //处理MQ消息请求，并回复
            pimSyncCommonService.commonDealReqReply(2,"发票主表存在多条记录!!!",reqEntity,this,isMakeUp);
            return false;
        }

        // Both opType 2 and 3 take the update path, which writes to the row whose id syncOpType
        // carries as opInvoiceId.
        if(syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2){
            //更新发票信息
            if(updateInvoiceInfo(reqEntity,sellerExtractRequest,syncOpType)){
                //处理MQ消息请求，并回复
                pimSyncCommonService.commonDealReqReply(1,"销方协同抽取信息更新成功",reqEntity,this,isMakeUp);
                return true;
            }else{
                //处理MQ消息请求，并回复
                pimSyncCommonService.commonDealReqReply(2,"销方协同抽取信息更新失败",reqEntity,this,isMakeUp);
                return false;
            }
        }else if(syncOpType.getOpType() == 1){
            //新增发票主表
            syncOpType.setOpInvoiceId(idGenerator.nextId());
            if(insertInvoiceInfo(sellerExtractRequest,syncOpType)){
                //处理MQ消息请求，并回复
                pimSyncCommonService.commonDealReqReply(1,"销方协同抽取信息新增成功",reqEntity,this,isMakeUp);
                return true;
            }else{
                //处理MQ消息请求，并回复
                pimSyncCommonService.commonDealReqReply(2,"销方协同抽取信息新增失败",reqEntity,this,isMakeUp);
                return false;
            }
        }else{
            // Any other opType is only logged; no reply is recorded and the method returns false.
            logger.info("处理销方协同抽取档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]",reqEntity.getId(),sellerExtractRequest.getMsgId(),syncOpType.getOpType());
            return false;
        }
    }

    /**
     * Sets respStatus 1 and returns false when the update touches no row; on an exception it
     * retries the write with status 2, and that second write's row count is not checked.
     */
    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        logger.info("处理销方协同抽取档发票同步逻辑--回复MQ消息：{}",replyJson);
        try{
            respEntity.setRespStatus(1);
            if(pimSyncCommonService.updateRespEntity(respEntity) <= 0){
                return false;
            }
            return true;
        }catch (Exception e ){
            logger.error("处理销方协同抽取档发票同步逻辑--回复MQ消息异常！！！",e);
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
            return false;
        }
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理销方协同抽取档发票同步逻辑--回复MQ消息：{}",replyJsonStr);
    }


    /**
     * The new id is written into both the incoming main object and the new entity, so later
     * callers that read the request see the same id.
     */
    private boolean insertInvoiceInfo(MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest, PimSyncOpType syncOpType) {
        Long invoiceId = syncOpType.getOpInvoiceId();
        MsPimInvoiceSyncSellerExtractMain sellerExtractMain = sellerExtractRequest.getInvoiceMain();
        sellerExtractMain.setId(invoiceId);

        //组装发票主表记录
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setInvoiceCode(sellerExtractMain.getInvoiceCode());
        invoiceEntity.setInvoiceNo(sellerExtractMain.getInvoiceNo());
        invoiceEntity.setCreateUserId(sellerExtractMain.getSellerUserId());
        invoiceEntity.setCreateUserName(sellerExtractMain.getSellerUserName());

        //字段拷贝
        try {
            // The extract-specific field list is copied before the common list, so a field named
            // in both lists ends with the common copy's value; invoiceOrig is set after both
            // copies so neither copy can overwrite it.
            PimBeanUtil.copyProperties(sellerExtractMain,invoiceEntity, PimCommonUtil.SYNC_SELLER_EXTRACT_FIELDS_MAIN);
            PimBeanUtil.copyProperties(sellerExtractMain,invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
            invoiceEntity.setInvoiceOrig(sellerExtractRequest.getReqFrom());
        }catch (BeansException e){
            logger.error("处理销方协同抽取档发票同步逻辑--拷贝信息异常！",e);
            return false;
        }
        logger.info("处理销方协同抽取档发票同步逻辑--拷贝信息执行完毕");

        // Unlike the update path, the insert takes redStatus and status from the message unchanged
        // and always marks the invoice as a pilot under the tax reform flag.
        invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
        invoiceEntity.setRedStatus(sellerExtractMain.getRedStatus());
        invoiceEntity.setStatus(sellerExtractMain.getStatus());
        invoiceEntity.setUpdateUserId(sellerExtractMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerExtractMain.getSellerUserName());

        //负数发票红冲原发票
        dealRedInfo(sellerExtractMain, invoiceEntity.getAmountWithTax());
        logger.info("处理销方协同抽取档发票同步逻辑--计算逻辑信息执行完毕");

        //价税合计为负时设置发票颜色
        String amountWithTax = sellerExtractMain.getAmountWithTax();
        // Colour 2 is set only for a strictly negative amount: for "-100.00",
        // ZERO.compareTo(-100.00) returns 1, so colour 2 is set; for "0" it returns 0 and the
        // colour is left unset.
        if(!CommonUtils.isEmpty(amountWithTax)){
            if(BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1){
                invoiceEntity.setInvoiceColor(2);
            }
        }

        // A failed item copy rolls the main row and history back to this savepoint.
        Object savepoint = TransactionAspectSupport.currentTransactionStatus().createSavepoint();
        //新增发票主表
        pimInvoiceMainDao.insertSelective(invoiceEntity);
        //生成一条历史记录
        pimSyncCommonService.addInvoiceHistory(invoiceEntity,PimOriginEnum.SELLER_EXTRACT.code(),0,
                invoiceEntity.getUpdateUserId(),invoiceEntity.getUpdateUserName(),"销方协同抽取同步新增");

        //新增发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = sellerExtractRequest.getInvoiceDetails();
        // Items are written only for a non-empty list. Only a BeansException is caught here; it
        // rolls back to the savepoint, removing the main row and history while the outer
        // transaction stays open for the failure reply.
        if(!CollectionUtils.isEmpty(detailList)){
            try{
                pimSyncCommonService.insertInvoiceItems(detailList,invoiceId,sellerExtractMain.getInvoiceCode(),sellerExtractMain.getInvoiceNo());
                logger.info("处理销方协同抽取档发票同步逻辑--新增发票明细信息执行完毕");
            }catch (BeansException e){
                logger.error("处理销方协同抽取档发票同步逻辑--拷贝发票明细信息异常！",e);
                TransactionAspectSupport.currentTransactionStatus().rollbackToSavepoint(savepoint);
                return false;
            }
        }

        return true;
    }


    /**
     * The copy step fills the entity from the message using the stored invoice carried by
     * syncOpType; a false result aborts before anything is written.
     */
    private boolean updateInvoiceInfo(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest, PimSyncOpType syncOpType) {
        MsPimInvoiceSyncSellerExtractMain sellerExtractMain = sellerExtractRequest.getInvoiceMain();
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        if(!pimSyncCommonService.commonCopyProperties(sellerExtractRequest.getReqFrom(), sellerExtractMain, invoiceEntity, syncOpType)){
            return false;
        }
        logger.info("处理销方协同抽取档发票同步逻辑--拷贝信息执行完毕");

        //获取红冲状态
        Integer redStatus = pimSyncCommonService.getRedStatusForUpdate(sellerExtractMain.getRedStatus(),syncOpType.getInvoiceEntity());
        logger.info("处理销方协同抽取档发票同步逻辑--获取红冲状态执行完毕，redStatus[{}]",redStatus);

        //获取发票状态
        Integer status = pimSyncCommonService.getStatusForUpdate(sellerExtractMain.getStatus(),redStatus,
                PimOriginEnum.SELLER_EXTRACT.code(),syncOpType.getInvoiceEntity());
        logger.info("处理销方协同抽取档发票同步逻辑--获取发票状态执行完毕，status[{}]",status);

        invoiceEntity.setRedStatus(redStatus);
        invoiceEntity.setStatus(status);
        invoiceEntity.setUpdateUserId(sellerExtractMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerExtractMain.getSellerUserName());
        logger.info("处理销方协同抽取档发票同步逻辑--计算逻辑信息执行完毕");

        //价税合计
        String amountWithTax = sellerExtractMain.getAmountWithTax();
        // Here both the colour and the red-flush check run only when the message carries an
        // amount; an empty amount leaves the colour unset and skips dealRedInfo.
        if(!CommonUtils.isEmpty(amountWithTax)){
            if(BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1){
                invoiceEntity.setInvoiceColor(2);
            }
            dealRedInfo(sellerExtractMain, new BigDecimal(amountWithTax));
        }

        logger.info("处理销方协同抽取档发票同步逻辑--自定义字段:{}",invoiceEntity.getExt5());
        //更新发票主表
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        //生成一条历史记录
        pimSyncCommonService.addInvoiceHistory(invoiceEntity,PimOriginEnum.SELLER_EXTRACT.code(),1,
                invoiceEntity.getUpdateUserId(),invoiceEntity.getUpdateUserName(),"销方协同抽取同步更新");
        logger.info("处理销方协同抽取档发票同步逻辑--更新发票信息执行完毕");

        //更新发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = sellerExtractRequest.getInvoiceDetails();
        // This path has no savepoint, so an exception from the item update propagates out of
        // handle.
        if(!CollectionUtils.isEmpty(detailList)){
            pimSyncCommonService.updateInvoiceItems(detailList,syncOpType.getOpInvoiceId(),sellerExtractMain.getInvoiceCode(),sellerExtractMain.getInvoiceNo());
            logger.info("处理销方协同抽取档发票同步逻辑--更新发票明细信息执行完毕");
        }
        return true;
    }

    /**
     * Acts only when the origin code and number are both non-blank and the amount is below zero.
     * For example, an amount of -50 with origin codes present sends a red request for the origin
     * invoice, while 0, a positive amount or a blank origin code does nothing.
     */
    private void dealRedInfo(MsPimInvoiceSyncSellerExtractMain sellerExtractMain, BigDecimal amountWithTax) {
        if(StringUtils.isNotBlank(sellerExtractMain.getOriginInvoiceCode()) &&
                StringUtils.isNotBlank(sellerExtractMain.getOriginInvoiceNo()) &&
                BigDecimal.ZERO.compareTo(amountWithTax) == 1){
            //原发票代码号码存在且金额为负时红冲原发票
            MsPimInvoiceRedRequest redRequest = new MsPimInvoiceRedRequest();
            redRequest.setRedNotificationNo(sellerExtractMain.getRedNotificationNo());
            redRequest.setRedUserId(sellerExtractMain.getRedUserId());
            redRequest.setRedUserName(sellerExtractMain.getRedUserName());
            redRequest.setRedRemark(sellerExtractMain.getRedRemark());
            pimSyncCommonService.redOriginInvoice(sellerExtractMain.getOriginInvoiceCode(),sellerExtractMain.getOriginInvoiceNo(),amountWithTax,redRequest);
        }
    }



    /**
     * 组装核对差异的请求参数
     * @param invoiceEntity
     * @param extractMain
     * @return
     */
    public Map<String, Object> checkExtractMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncSellerExtractMain extractMain) {
        // Returns a map with three keys: flag, which is always an empty string; salesbillNo, taken
        // from bussinessNo or left empty when extractMain is null; and the MsTransform.
        Map<String, Object> resultMap = Maps.newHashMap();
        MsTransform matchTransform = new MsTransform();
        String salesbillNo = "";
        String flag = "";
        //组装请求参数
        if(null != invoiceEntity){
            matchTransform.setInvoiceId(invoiceEntity.getId());
            matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
            matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
            matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
            matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
        }
        if(null != extractMain){
            matchTransform.setAmountWithoutTax(extractMain.getAmountWithoutTax());
            matchTransform.setAmountWithTax(extractMain.getAmountWithTax());
            matchTransform.setTaxAmount(extractMain.getTaxAmount());
            matchTransform.setStatus(extractMain.getStatus().toString());
            salesbillNo = extractMain.getBussinessNo();
        }
        resultMap.put("flag",flag);
        resultMap.put("salesbillNo",salesbillNo);
        resultMap.put("matchTransform",matchTransform);
        return resultMap;
    }
}
