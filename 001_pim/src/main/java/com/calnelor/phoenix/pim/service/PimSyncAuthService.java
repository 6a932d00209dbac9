/*
 * Applies one incoming ledger-invoice sync message to the invoice main table and sends a reply.
 * handle validates the message and asks PimSyncCommonService for the operation type.
 * saveInvoiceInfo then inserts or updates the main row, records history and writes the item rows,
 * and the outcome is passed to commonDealReqReply together with this service and the make-up flag.
 * handleReply marks the stored reply as sent and publishes it to the auth reply queue unless the
 * run is a make-up run; sendReplyMsg publishes a prepared response directly.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * @Description 国税底账回调处理服务类
 */
@Service
public class PimSyncAuthService extends PimSyncBaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncAuthService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimSyncValidateService pimSyncValidateService;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    // 国税底账回调处理逻辑
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncAuthRequest authRequest, boolean isMakeUp) {
        logger.info("处理国税底账档发票同步逻辑--开始，inReqId[{}],msgId[{}]", reqEntity.getId(), authRequest.getMsgId());

        // MQ消息校验
        Response validateResponse = pimSyncValidateService.validateAuth(authRequest);
        // A failed validation is answered with status 2 and the validation message, and nothing is
        // written to the invoice tables.
        if (Response.Fail.equals(validateResponse.getCode())) {
            logger.error("处理国税底账档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]",
                    authRequest.getMsgId(), reqEntity.getId(), validateResponse.getMessage());
            pimSyncCommonService.commonDealReqReply(2, "消息校验失败:" + validateResponse.getMessage(), reqEntity, this, isMakeUp);
            return false;
        }

        // 获取同步操作类型
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // Type 4 means the code and number match more than one main row, so the request is
        // answered as failed rather than picking one row.
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录!!!", reqEntity, this, isMakeUp);
            return false;
        }
        // Types 2 and 3 update the existing row and type 1 inserts; any other type is logged and
        // returns false without a reply being sent.
        boolean isUpdate = syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2;
        if (!isUpdate && syncOpType.getOpType() != 1) {
            // 未知权限
            logger.info("处理国税底账档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]",
                    reqEntity.getId(), authRequest.getMsgId(), syncOpType.getOpType());
            return false;
        }
        // A new invoice gets its id here, so saveInvoiceInfo can use opInvoiceId on both paths.
        if (!isUpdate) {
            // 新增
            syncOpType.setOpInvoiceId(idGenerator.nextId());
        }
        boolean isSuccess = saveInvoiceInfo(authRequest, syncOpType, isUpdate);
        // The reply status is 1 on success and 2 on failure, with a message naming insert or
        // update.
        pimSyncCommonService.commonDealReqReply(isSuccess ? 1 : 2,
                "国税底账信息" + (isUpdate ? "更新" : "新增") + (isSuccess ? "成功" : "失败"), reqEntity, this, isMakeUp);
        return isSuccess;
    }

    // 回复发票同步结果
    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        logger.info("处理国税底账档发票同步逻辑--回复MQ消息：{}", replyJson);
        try {
            // The reply row is marked sent before publishing; if that update changes no row,
            // nothing is published.
            respEntity.setRespStatus(1);
            if (pimSyncCommonService.updateRespEntity(respEntity) <= 0) {
                return false;
            }
            // Make-up runs only update the reply row and skip the queue.
            if (!isMakeUp) {
                rabbitmqService.sendByTopicExchange("pim.resp.auth.queue", replyJson);
            }
            return true;
        } catch (Exception e) {
            // A failure while updating or publishing stores status 2 on the reply row.
            logger.error("处理国税底账档发票同步逻辑--回复MQ消息异常！！！", e);
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
            return false;
        }
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        // Unlike handleReply, this publishes without touching any reply row.
        String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理国税底账档发票同步逻辑--回复MQ消息：{}", replyJsonStr);
        rabbitmqService.sendByTopicExchange("pim.resp.auth.queue", replyJsonStr);
    }

    // 底账发票信息新增或更新，及发票明细信息
    private boolean saveInvoiceInfo(MsPimInvoiceSyncAuthRequest authRequest, PimSyncOpType syncOpType, boolean isUpdate) {
        MsPimInvoiceSyncAuthMain authMain = authRequest.getInvoiceMain();
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        if (isUpdate) {
            // Updates copy through commonCopyProperties, whose false result aborts the save. The
            // status is then derived from the incoming status and the existing entity.
            if (!pimSyncCommonService.commonCopyProperties(authRequest.getReqFrom(), authMain, invoiceEntity, syncOpType)) {
                return false;
            }
            // 发票状态处理
            invoiceEntity.setStatus(pimSyncCommonService.getStatusForUpdate(authMain.getStatus(), null,
                    PimOriginEnum.AUTH.code(), syncOpType.getInvoiceEntity()));
        } else {
            // Inserts copy the ledger field set and the common field set; a copy failure aborts
            // before anything is written.
            invoiceEntity.setInvoiceCode(authMain.getInvoiceCode());
            invoiceEntity.setInvoiceNo(authMain.getInvoiceNo());
            try {
                // 底账信息拷贝、公共字段拷贝
                PimBeanUtil.copyProperties(authMain, invoiceEntity, PimCommonUtil.SYNC_AUTH_FIELDS_MAIN);
                PimBeanUtil.copyProperties(authMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
            } catch (BeansException e) {
                logger.error("处理国税底账档发票同步逻辑--拷贝信息异常！", e);
                return false;
            }
            // 税改标记(默认是试点)
            invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
            invoiceEntity.setInvoiceOrig(authRequest.getReqFrom());
            invoiceEntity.setStatus(authMain.getStatus());
        }
        logger.info("处理国税底账档发票同步逻辑--拷贝信息执行完毕");
        String amountWithTax = authMain.getAmountWithTax();
        // compareTo returns 1 only when zero is greater, so only a negative total such as -100.00
        // sets color 2. Zero or a positive total leaves the color null, so a selective update
        // keeps the stored value.
        if (!CommonUtils.isEmpty(amountWithTax) && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
            // 负数
            invoiceEntity.setInvoiceColor(2);
        }
        // The id is set after copying so that copied fields cannot replace it.
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        if (isUpdate) {
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
        } else {
            pimInvoiceMainDao.insertSelective(invoiceEntity);
        }
        // 添加发票操作历史
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.AUTH.code(), isUpdate ? 1 : 0,
                null, null, "国税底账同步" + (isUpdate ? "更新" : "新增"));
        logger.info("处理国税底账档发票同步逻辑--保存发票信息执行完毕");

        // 发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = authRequest.getInvoiceDetails();
        // A null or empty detail list leaves the item rows as they are.
        if (!CollectionUtils.isEmpty(detailList)) {
            try {
                if (isUpdate) {
                    // Item rows are tied to the invoice id chosen above and to the ledger's code
                    // and number.
                    pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
                            authMain.getInvoiceCode(), authMain.getInvoiceNo());
                } else {
                    pimSyncCommonService.insertInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
                            authMain.getInvoiceCode(), authMain.getInvoiceNo());
                }
            } catch (BeansException e) {
                logger.error("处理国税底账档发票同步逻辑--拷贝发票明细信息异常！", e);
                return false;
            }
        }
        return true;
    }
}
