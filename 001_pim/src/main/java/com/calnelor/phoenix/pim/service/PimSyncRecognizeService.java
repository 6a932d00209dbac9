/*
 * Handles an image-recognition callback for one invoice. It validates the message, decides whether
 * to insert a new invoice or update an existing one, saves the main record, history and line
 * items, and records the reply. handle runs in a transaction and delegates validation to
 * PimSyncValidateService. It delegates operation-type lookup, field copying, history and reply
 * bookkeeping to PimSyncCommonService, passing this service to commonDealReqReply with status 1
 * for success or 2 for failure. handleReply marks the response row and, outside compensation runs,
 * publishes the reply JSON on the recognize response queue. checkRecogMatch separately builds
 * original-versus-recognized amounts for matching.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogStatusEnum;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * @Description 影像识别回调处理服务类
 */
@Service
public class PimSyncRecognizeService extends PimSyncBaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncRecognizeService.class);

    /**
     * Supplies the id of a newly inserted invoice.
     */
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

    // 影像识别回调处理逻辑
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncRecognizeRequest recognizeRequest, boolean isMakeUp) {
        logger.info("处理影像识别档发票同步逻辑--开始，inReqId[{}],msgId[{}]", reqEntity.getId(), recognizeRequest.getMsgId());

        // MQ消息校验
        Response validateResponse = pimSyncValidateService.validateRecognize(recognizeRequest);
        // A failed check is answered with status 2 and the validation message, and nothing is
        // saved.
        if (Response.Fail.equals(validateResponse.getCode())) {
            logger.error("处理影像识别档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]",
                    recognizeRequest.getMsgId(), reqEntity.getId(), validateResponse.getMessage());
            pimSyncCommonService.commonDealReqReply(2, "消息校验失败:" + validateResponse.getMessage(), reqEntity, this, isMakeUp);
            return false;
        }

        // 获取同步操作类型
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // Op type 4 is answered as a failure with the message that the invoice main table holds
        // several rows for this code and number.
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录!!!", reqEntity, this, isMakeUp);
            return false;
        }
        // Types 2 and 3 both update an existing invoice and type 1 inserts one; any other type
        // returns false without calling commonDealReqReply.
        boolean isUpdate = syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2;
        if (!isUpdate && syncOpType.getOpType() != 1) {
            // 未知权限
            logger.info("处理影像识别档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]",
                    reqEntity.getId(), recognizeRequest.getMsgId(), syncOpType.getOpType());
            return false;
        }
        // The new id is stored on syncOpType so the main insert, the history and the item insert
        // all use the same id.
        if (!isUpdate) {
            // 新增
            syncOpType.setOpInvoiceId(idGenerator.nextId());
        }
        // The reply text states insert or update and success or failure, e.g. status 2 with
        // "影像识别信息新增失败" when an insert's copy fails.
        boolean isSuccess = saveInvoiceInfo(recognizeRequest, syncOpType, isUpdate);
        pimSyncCommonService.commonDealReqReply(isSuccess ? 1 : 2,
                "影像识别信息" + (isUpdate ? "更新" : "新增") + (isSuccess ? "成功" : "失败"), reqEntity, this, isMakeUp);
        return isSuccess;
    }

    // 回复发票同步结果
    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        logger.info("处理影像识别档发票同步逻辑--回复MQ消息：{}", replyJson);
        try {
            // Status 1 is written before publishing; if that update affects no row, nothing is
            // sent and false is returned.
            respEntity.setRespStatus(1);
            if (pimSyncCommonService.updateRespEntity(respEntity) <= 0) {
                return false;
            }
            if (!isMakeUp) {
                rabbitmqService.sendByTopicExchange("pim.resp.recognize.queue", replyJson);
            }
            return true;
        } catch (Exception e) {
            logger.error("处理影像识别档发票同步逻辑--回复MQ消息异常！！！", e);
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
            return false;
        }
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        // Serialises the response with fastjson and publishes it without touching any response
        // row.
        String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理影像识别档发票同步逻辑--回复MQ消息：{}", replyJsonStr);
        rabbitmqService.sendByTopicExchange("pim.resp.recognize.queue", replyJsonStr);
    }

    // 识别发票信息新增或更新，及发票明细信息
    private boolean saveInvoiceInfo(MsPimInvoiceSyncRecognizeRequest recognizeRequest, PimSyncOpType syncOpType, boolean isUpdate) {
        MsPimInvoiceSyncRecognizeMain recognizeMain = recognizeRequest.getInvoiceMain();
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // On update, commonCopyProperties decides what to copy and can refuse by returning false,
        // in which case nothing is written. The new status is derived from the incoming status and
        // the stored invoice, with recognition as the origin.
        if (isUpdate) {
            if (!pimSyncCommonService.commonCopyProperties(recognizeRequest.getReqFrom(), recognizeMain, invoiceEntity, syncOpType)) {
                return false;
            }
            // 发票状态处理
            invoiceEntity.setStatus(pimSyncCommonService.getStatusForUpdate(recognizeMain.getStatus(), null,
                    PimOriginEnum.RECOGNIZE.code(), syncOpType.getInvoiceEntity()));
        } else {
            // On insert, code and number are set explicitly before the two field lists are copied;
            // a BeansException during copying returns false before any write.
            invoiceEntity.setInvoiceCode(recognizeMain.getInvoiceCode());
            invoiceEntity.setInvoiceNo(recognizeMain.getInvoiceNo());
            try {
                // 识别信息拷贝、公共字段拷贝
                PimBeanUtil.copyProperties(recognizeMain, invoiceEntity, PimCommonUtil.SYNC_RECOGNIZE_FIELDS_MAIN);
                PimBeanUtil.copyProperties(recognizeMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
            } catch (BeansException e) {
                logger.error("处理影像识别档发票同步逻辑--拷贝信息异常！", e);
                return false;
            }
            // 税改标记(默认是试点)
            invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
            invoiceEntity.setInvoiceOrig(recognizeRequest.getReqFrom());
            invoiceEntity.setStatus(recognizeMain.getStatus());
        }
        logger.info("处理影像识别档发票同步逻辑--拷贝信息执行完毕");
        // Both paths mark the invoice as recognized and stamp the response time.
        invoiceEntity.setRecogStatus(PimRecogStatusEnum.RECOGNIZED.code());
        invoiceEntity.setRecogResponseTime(new Date());
        String amountWithTax = recognizeMain.getAmountWithTax();
        // compareTo returning 1 means zero is greater than the amount. For example "-120.50" sets
        // colour 2, while "0" or any positive amount leaves the colour null, so a selective update
        // keeps the stored colour.
        if (!CommonUtils.isEmpty(amountWithTax) && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
            // 负数
            invoiceEntity.setInvoiceColor(2);
        }
        // The id is either the freshly generated one or the existing invoice id from the op type
        // lookup.
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        if (isUpdate) {
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
        } else {
            pimInvoiceMainDao.insertSelective(invoiceEntity);
        }
        // 添加发票操作历史
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.RECOGNIZE.code(), isUpdate ? 1 : 0,
                null, null, "影像识别同步" + (isUpdate ? "更新" : "新增"));
        logger.info("处理影像识别档发票同步逻辑--保存发票信息执行完毕");

        // 发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = recognizeRequest.getInvoiceDetails();
        // Items are written only when details are present, so an empty or missing list leaves
        // stored items untouched on update.
        if (!CollectionUtils.isEmpty(detailList)) {
            try {
                if (isUpdate) {
                    pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
                            recognizeMain.getInvoiceCode(), recognizeMain.getInvoiceNo());
                } else {
                    pimSyncCommonService.insertInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
                            recognizeMain.getInvoiceCode(), recognizeMain.getInvoiceNo());
                }
            } catch (BeansException e) {
                logger.error("处理影像识别档发票同步逻辑--拷贝发票明细信息异常！", e);
                return false;
            }
        }
        return true;
    }

    /**
     * 组装匹配入参：原值取自发票，新值取自识别信息；flag 恒为空串
     */
    public Map<String, Object> checkRecogMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncRecognizeRequest recognizeRequest) {
        // Each block runs only when its source is non-null, so missing parts leave MsTransform
        // fields unset and salesbillNo stays an empty string. Original amounts are converted to
        // strings to match the recognized values, which already arrive as strings.
        Map<String, Object> resultMap = Maps.newHashMap();
        MsTransform matchTransform = new MsTransform();
        String salesbillNo = "";
        if (null != invoiceEntity) {
            matchTransform.setInvoiceId(invoiceEntity.getId());
            matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
            matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
            matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
            matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
        }
        MsPimInvoiceSyncRecognizeMain recognizeMain = recognizeRequest.getInvoiceMain();
        if (null != recognizeMain) {
            // The sales bill number is extracted from the recognition remark text by the common
            // service.
            salesbillNo = pimSyncCommonService.getSalesbillNoByRemark(recognizeMain.getRemark());
            matchTransform.setAmountWithoutTax(recognizeMain.getAmountWithoutTax());
            matchTransform.setAmountWithTax(recognizeMain.getAmountWithTax());
            matchTransform.setTaxAmount(recognizeMain.getTaxAmount());
            matchTransform.setStatus(recognizeMain.getStatus().toString());
        }
        resultMap.put("flag", "");
        resultMap.put("salesbillNo", salesbillNo);
        resultMap.put("matchTransform", matchTransform);
        return resultMap;
    }
}
