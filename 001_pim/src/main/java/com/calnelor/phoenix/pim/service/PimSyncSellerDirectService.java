/*
 * Consumes seller-direct invoice sync requests and writes them into the invoice main table, the
 * item table and the history records. handle validates the request and asks the common service
 * which operation applies to the invoice code and number. It then routes to insertInvoiceInfo for
 * a new invoice or updateInvoiceInfo for an existing one, and both call dealRedInfo to red-flush
 * an original invoice when the new amount is negative. Every outcome of handle except an
 * unrecognised operation type is reported through commonDealReqReply, with code 1 for success and
 * 2 for failure. handleReply and sendReplyMsg override the base sync service's reply hooks, and
 * checkDirectMatch builds a match payload from a stored invoice and an incoming main record.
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
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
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
 * 销方协同直连档发票同步
 */
@Service
public class PimSyncSellerDirectService extends PimSyncBaseService {
    private static final Logger logger = LoggerFactory.getLogger(PimSyncSellerDirectService.class);

    /**
     * Source of the new invoice id that handle assigns to the operation before an insert; that id
     * is then used for the main row, the request's main record and the item insert.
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

    /**
     * Writes the main invoice row: insertSelective for new invoices, and
     * updateByPrimaryKeySelective keyed by the operation's invoice id for existing ones.
     */
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;

    /**
     * Runs in one transaction so that main row, history and item writes commit or roll back
     * together, and so insertInvoiceInfo has a current transaction on which to create a savepoint.
     */
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest, boolean isMakeUp) {
        logger.info("处理销方协同直连档发票同步逻辑--开始，inReqId[{}],msgId[{}]", reqEntity.getId(), sellerDirectRequest.getMsgId());
        // A validation failure stops processing before any lookup or write; the validator's
        // message is prefixed and sent through the common reply path with status 2.
        Response validateResponse = pimSyncValidateService.validateSellerDirect(sellerDirectRequest);
        if (Response.Fail.equals(validateResponse.getCode())) {
            logger.error("处理销方协同直连档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]", sellerDirectRequest.getMsgId(), reqEntity.getId(), validateResponse.getMessage());
            pimSyncCommonService.commonDealReqReply(2, "消息校验失败:" + validateResponse.getMessage(), reqEntity, this, isMakeUp);
            return false;
        }

        int reqFrom = reqEntity.getReqFrom();
        String invoiceCode = reqEntity.getInvoiceCode();
        String invoiceNo = reqEntity.getInvoiceNo();

        // The operation type is derived from the request origin and the invoice code and number: 1
        // means insert, 2 or 3 means update an existing row, and 4 means the main table holds
        // several matching rows, so the request is rejected.
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录!!!", reqEntity, this, isMakeUp);
            return false;
        }

        if (syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2) {
            if (updateInvoiceInfo(reqEntity, sellerDirectRequest, syncOpType)) {
                pimSyncCommonService.commonDealReqReply(1, "销方协同直连信息更新成功", reqEntity, this, isMakeUp);
                return true;
            } else {
                pimSyncCommonService.commonDealReqReply(2, "销方协同直连信息更新失败", reqEntity, this, isMakeUp);
                return false;
            }
        } else if (syncOpType.getOpType() == 1) {
            // The id must be set before insertInvoiceInfo, which reads it back from syncOpType for
            // the main row and the items.
            syncOpType.setOpInvoiceId(idGenerator.nextId());
            if (insertInvoiceInfo(sellerDirectRequest, syncOpType)) {
                pimSyncCommonService.commonDealReqReply(1, "销方协同直连信息新增成功", reqEntity, this, isMakeUp);
                return true;
            } else {
                pimSyncCommonService.commonDealReqReply(2, "销方协同直连信息新增失败", reqEntity, this, isMakeUp);
                return false;
            }
        } else {
            // Any other type only logs and falls through to return false without sending a reply.
            logger.info("处理销方协同直连档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]", reqEntity.getId(), sellerDirectRequest.getMsgId(), syncOpType.getOpType());
        }

        return false;
    }

    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        logger.info("处理销方协同直连档发票同步逻辑--回复MQ消息：{}", replyJson);

        try {
            respEntity.setRespStatus(1);
            if (pimSyncCommonService.updateRespEntity(respEntity) > 0) {
                return true;
            }
        } catch (Exception e) {
            logger.error("处理销方协同直连档发票同步逻辑--回复MQ消息异常！！！", e);
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
        }
        return false;
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        final String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理销方协同直连档发票同步逻辑--回复MQ消息：{}", replyJsonStr);

    }

    /**
     * 新增操作
     *
     * @param sellerDirectRequest
     * @param syncOpType
     * @return
     */
    private boolean insertInvoiceInfo(MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest, PimSyncOpType syncOpType) {
        Long invoiceId = syncOpType.getOpInvoiceId();
        MsPimInvoiceSyncSellerDirectMain sellerDirectMain = sellerDirectRequest.getInvoiceMain();
        sellerDirectMain.setId(invoiceId);

        // 建立对应实体
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);

        // ** 设置公共字段**
        // 1.1 sellerDirectMain
        invoiceEntity.setInvoiceCode(sellerDirectMain.getInvoiceCode());
        invoiceEntity.setInvoiceNo(sellerDirectMain.getInvoiceNo());
        invoiceEntity.setCreateUserId(sellerDirectMain.getSellerUserId());
        invoiceEntity.setCreateUserName(sellerDirectMain.getSellerUserName());
        try {
            // Two field lists are copied, the seller-direct fields first and then the common main
            // fields. A copy failure returns before anything is written, so there is nothing to
            // roll back at this point.
            PimBeanUtil.copyProperties(sellerDirectMain, invoiceEntity, PimCommonUtil.SYNC_SELLER_DIRECT_FIELDS_MAIN);
            PimBeanUtil.copyProperties(sellerDirectMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
            invoiceEntity.setInvoiceOrig(sellerDirectRequest.getReqFrom());
        } catch (BeansException e) {
            logger.error("处理销方协同直连档发票同步逻辑--拷贝信息异常！", e);
            return false;
        }
        // 1.2 税改标识
        invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());

        invoiceEntity.setRedStatus(sellerDirectMain.getRedStatus());
        invoiceEntity.setStatus(sellerDirectMain.getStatus());

        invoiceEntity.setUpdateUserId(sellerDirectMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerDirectMain.getSellerUserName());
        // 1.3 主表逻辑信息
        dealRedInfo(sellerDirectMain, invoiceEntity.getAmountWithTax());
        String amountWithTax = sellerDirectMain.getAmountWithTax();
        // A negative amount marks the invoice as red (color 2): for "-100.00",
        // ZERO.compareTo(-100.00) returns 1. Zero or positive amounts leave the color as copied.
        if (!CommonUtils.isEmpty(amountWithTax) && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
            invoiceEntity.setInvoiceColor(2);
        }
        // A failed item copy rolls the main row and history back to this savepoint.
        Object savepoint = TransactionAspectSupport.currentTransactionStatus().createSavepoint();
        pimInvoiceMainDao.insertSelective(invoiceEntity);

        // 1.5 记录履历
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_DIRECT.code(), 0, invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), "销方协同直连同步新增");

        // 2.拷贝发票明细
        List<MsPimInvoiceSyncDetail> detailList = sellerDirectRequest.getInvoiceDetails();
        // Items are optional; with a null or empty list, only the main row and the history are
        // written.
        if (!CollectionUtils.isEmpty(detailList)) {
            try {
                pimSyncCommonService.insertInvoiceItems(detailList, invoiceId, sellerDirectMain.getInvoiceCode(), sellerDirectMain.getInvoiceNo());
            } catch (BeansException e) {
                logger.error("处理销方协同直连档发票同步逻辑--拷贝发票明细信息异常！", e);
                // Rolling back to the savepoint keeps the outer transaction active, so handle can
                // still record the failure reply after this returns false.
                TransactionAspectSupport.currentTransactionStatus().rollbackToSavepoint(savepoint);
                return false;
            }
        }

        return true;
    }

    /**
     * 修改操作
     *
     * @param reqEntity
     * @param sellerDirectRequest
     * @param syncOpType
     * @return
     */
    private boolean updateInvoiceInfo(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest, PimSyncOpType syncOpType) {
        MsPimInvoiceSyncSellerDirectMain sellerDirectMain = sellerDirectRequest.getInvoiceMain();

        // 1. 拷贝对象
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // commonCopyProperties fills the entity from the request and the existing record held in
        // syncOpType; a false result stops the update before any write.
        if (!pimSyncCommonService.commonCopyProperties(sellerDirectRequest.getReqFrom(), sellerDirectMain, invoiceEntity,
                syncOpType)) {
            return false;
        }
        logger.info("处理销方协同直连档发票同步逻辑--拷贝信息执行完毕");

        // 2.获取红冲状态
        Integer redStatus = pimSyncCommonService.getRedStatusForUpdate(sellerDirectMain.getRedStatus(),
                syncOpType.getInvoiceEntity());
        logger.info("处理销方协同直连档发票同步逻辑--获取红冲状态执行完毕，redStatus[{}]", redStatus);

        // 3.获取发票状态
        Integer status = pimSyncCommonService.getStatusForUpdate(sellerDirectMain.getStatus(), redStatus,
                PimOriginEnum.SELLER_DIRECT.code(), syncOpType.getInvoiceEntity());
        logger.info("处理销方协同直连档发票同步逻辑--获取发票状态执行完毕，status[{}]", status);

        // Red status is resolved before status because getStatusForUpdate takes it as input; each
        // combines the incoming value with the stored invoice from syncOpType.
        invoiceEntity.setRedStatus(redStatus);
        invoiceEntity.setStatus(status);
        invoiceEntity.setUpdateUserId(sellerDirectMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerDirectMain.getSellerUserName());

        logger.info("处理销方协同直连档发票同步逻辑--计算逻辑信息执行完毕");

        // 4.计算逻辑信息
        String amountWithTax = sellerDirectMain.getAmountWithTax();
        // Unlike the insert path, this path passes the parsed request amount to dealRedInfo and
        // calls it only when an amount is present. A non-numeric string makes new BigDecimal throw
        // NumberFormatException.
        if (!CommonUtils.isEmpty(amountWithTax)) {
            if (BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
                invoiceEntity.setInvoiceColor(2);
            }
            dealRedInfo(sellerDirectMain, new BigDecimal(amountWithTax));
        }

        logger.info("处理销方协同直连档发票同步逻辑--自定义字段:{}", invoiceEntity.getExt5());

        // 5.更新数据
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        // 5.1 记录履历
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_DIRECT.code(), 1,
                invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), "销方协同直连同步更新");

        logger.info("处理销方协同直连档发票同步逻辑--更新发票信息执行完毕");

        // 6.更新发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = sellerDirectRequest.getInvoiceDetails();
        // updateInvoiceItems is called only when the request carries items; otherwise this method
        // leaves stored items alone.
        if (!CollectionUtils.isEmpty(detailList)) {
            pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
                    sellerDirectMain.getInvoiceCode(), sellerDirectMain.getInvoiceNo());
            logger.info("处理销方协同直连档发票同步逻辑--更新发票明细信息执行完毕");
        }
        return true;
    }

    /**
     * 处理红冲信息
     *
     * @param sellerDirectMain
     * @param amountWithTax
     */
    private void dealRedInfo(MsPimInvoiceSyncSellerDirectMain sellerDirectMain, BigDecimal amountWithTax) {
        // Red-flushes the original invoice only when both the original code and number are
        // non-blank and the amount is negative. For example, an origin with amount -50 sends a red
        // request for -50, while amount 50 or a blank origin does nothing. The blank checks
        // short-circuit, so the amount is compared only when an origin is given.
        if (StringUtils.isNotBlank(sellerDirectMain.getOriginInvoiceCode()) && StringUtils.isNotBlank(sellerDirectMain.getOriginInvoiceNo()) && BigDecimal.ZERO.compareTo(amountWithTax) == 1) {
            MsPimInvoiceRedRequest redRequest = new MsPimInvoiceRedRequest();
            redRequest.setRedNotificationNo(sellerDirectMain.getRedNotificationNo());
            redRequest.setRedUserId(sellerDirectMain.getRedUserId());
            redRequest.setRedUserName(sellerDirectMain.getRedUserName());
            redRequest.setRedRemark(sellerDirectMain.getRedRemark());
            pimSyncCommonService.redOriginInvoice(sellerDirectMain.getOriginInvoiceCode(), sellerDirectMain.getOriginInvoiceNo(), amountWithTax, redRequest);
        }
    }

    /**
     * Builds a map with the keys flag, salesbillNo and matchTransform: origin amounts and status
     * come from the stored entity, while current amounts, status and the business number come from
     * the incoming record. Either argument may be null, which leaves its side of the transform
     * unset, and salesbillNo stays empty when directMain is null. A non-null entity must have
     * non-null amounts and status, because toString is called on each.
     */
    public Map<String, Object> checkDirectMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncSellerDirectMain directMain) {
        Map<String, Object> resultMap = Maps.newHashMap();
        MsTransform matchTransform = new MsTransform();
        String salesbillNo = "";
        String flag = "";
        if (null != invoiceEntity) {
            matchTransform.setInvoiceId(invoiceEntity.getId());
            matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
            matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
            matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
            matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
        }
        if (null != directMain) {
            matchTransform.setAmountWithoutTax(directMain.getAmountWithoutTax());
            matchTransform.setAmountWithTax(directMain.getAmountWithTax());
            matchTransform.setTaxAmount(directMain.getTaxAmount());
            matchTransform.setStatus(directMain.getStatus().toString());
            salesbillNo = directMain.getBussinessNo();
        }
        resultMap.put("flag", flag);
        resultMap.put("salesbillNo", salesbillNo);
        resultMap.put("matchTransform", matchTransform);
        return resultMap;
    }

}
