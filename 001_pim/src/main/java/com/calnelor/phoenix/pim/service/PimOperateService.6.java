package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimInReqStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimWarnEnum;
import com.calnelor.phoenix.pim.common.enums.PimWarnResultEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceLogDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceLogEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatmq.rabbit.RabbitmqService;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PimOperateService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimOperateService.class);

    @Autowired
    IDGenerator idGenerator;
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    PimInvoiceLogDao pimInvoiceLogDao;
    @Autowired
    PimInvoiceInReqDao pimInvoiceInReqDao;
    @Autowired
    RabbitmqService rabbitmqService;

    /**
     * Moves invoice A to code/number B. Checks run against an existing undeleted B first. Then B's
     * sync is sent, and only after it succeeds is A handled. If A's step fails, B's message is
     * already published and is not withdrawn. Returns at the first failure, with that step's code
     * and message.
     */
    private MsPimInvoiceModifyResponse modifyWithCodeOrNo(PimInvoiceMainEntity invoiceA, MsPimInvoiceModifyRequest request, String invoiceCodeB, String invoiceNoB) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();

        //判断修改后的发票是否为B
        PimInvoiceMainExample invoiceExampleB = new PimInvoiceMainExample();
        invoiceExampleB.or().andInvoiceCodeEqualTo(invoiceCodeB)
                .andInvoiceNoEqualTo(invoiceNoB)
                .andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        // The filter excludes DELETED rows, so a deleted B counts as absent and is not checked
        // further.
        if (pimInvoiceMainDao.countByExample(invoiceExampleB) > 0) {
            PimInvoiceMainEntity invoiceEntityB = pimInvoiceMainDao.selectOneByExample(invoiceExampleB);
            if (null == invoiceEntityB) {
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("待修改发票获取失败！");
            }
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
                // Confirmation exchange for an already authenticated B. WARN_DO returns the
                // WARN_INVOICE_B code so the caller can ask the user and resubmit. NOT_DO stops.
                // SURE_DO is the only value that falls through to the sync steps. Any other value,
                // null included, is rejected as an invalid parameter.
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
        if (!ResultCode.SUCCESS.getCode().equals(response.getCode())) {
            logger.info("发票修改--调用发票B报文同步逻辑失败，invoiceId:{} 原因：{}", request.getInvoiceId(), response.getMessage());
            return response;
        }

        //调用发票A的相关接口
        response = modifySendSyncForA(invoiceA, request, invoiceCodeB, invoiceNoB);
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
        // Only the single newest successful recognize request for A is used as the template for B.
        inReqExampleA.setOrderByClause(" create_time desc ");
        inReqExampleA.setOffset(0);
        inReqExampleA.setLimit(1);
        PimInvoiceInReqEntity inReqEntityA = pimInvoiceInReqDao.selectOneByExample(inReqExampleA);
        if (null == inReqEntityA) {
            return response.code(ResultCode.DATA_IS_WRONG.code()).message("修改失败，获取最后扫描接口记录失败");
        }
        //根据扫描ID读取历史报文，即修改前报文
        PimInvoiceLogEntity invoiceLogEntityB = pimInvoiceLogDao.selectByPrimaryKey(inReqEntityA.getId());
        if (null == invoiceLogEntityB) {
            return response.code(ResultCode.DATA_IS_WRONG.code()).message("修改失败，获取最后扫描报文失败");
        }
        //发送给B的修改逻辑
        logger.info("发票修改--将发送给B的修改前报文：{}", invoiceLogEntityB.getLogJson());
        MsPimInvoiceSyncRecognizeRequest recognizeRequest = JSON.parseObject(invoiceLogEntityB.getLogJson(), MsPimInvoiceSyncRecognizeRequest.class);
        // Each re-sent message gets a fresh msgId, distinct from the one stored in the log.
        recognizeRequest.setMsgId(idGenerator.nextId());
        // Marks the message as a make-up recognize rather than an original recognize scan.
        recognizeRequest.setReqFrom(PimOriginEnum.RECOGNIZE_MAKEUP.code());
        MsPimInvoiceSyncRecognizeMain recognizeMain = recognizeRequest.getInvoiceMain();
        //将需要修改的字段填入对应的值
        List<MsPimInvoiceField> fieldList = request.getFields();
        // Fields are applied in list order, so a later entry for the same key wins. The list must
        // not be null, because the enhanced for throws on null. An empty list sends the old
        // message changed only in code, number, msgId and reqFrom.
        for (MsPimInvoiceField field : fieldList) {
            PimBeanUtil.setObjectValue(recognizeMain, field.getFieldValue(), field.getFieldKey());
        }
        //修改发票代码号码为B票的代码号码
        recognizeMain.setInvoiceCode(invoiceCodeB);
        recognizeMain.setInvoiceNo(invoiceNoB);
        //将封装后的对象发给B的同步接口
        String recognizeMsgForB = JSON.toJSONString(recognizeRequest);
        logger.info("发票修改--将发送给B的修改后报文：{}", recognizeMsgForB);
        // Topic exchange; the queue name is passed as the routing target.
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
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();

        //扫描到A的非识别扫描请求记录
        PimInvoiceInReqExample inReqExampleA = new PimInvoiceInReqExample();
        inReqExampleA.or()
                .andInvoiceCodeEqualTo(invoiceA.getInvoiceCode())
                .andInvoiceNoEqualTo(invoiceA.getInvoiceNo())
                .andReqFromNotEqualTo(PimOriginEnum.RECOGNIZE.code())
                .andProcessStatusEqualTo(PimInReqStatusEnum.SUCCESS_DO.code());
        // Ascending creation time, so the messages for A are re-sent in the order the original
        // requests arrived.
        inReqExampleA.setOrderByClause(" create_time asc ");
        //如果没有扫描到过A，则直接删除原来的发票
        if (pimInvoiceInReqDao.countByExample(inReqExampleA) < 1) {
            PimInvoiceMainEntity invoiceEntityA = new PimInvoiceMainEntity();
            invoiceEntityA.setId(request.getInvoiceId());
            invoiceEntityA.setStatus(PimStatusEnum.DELETED.code());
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
            for (PimInvoiceInReqEntity inReqEntity : inReqEntityList) {
                invoiceLogEntity = pimInvoiceLogDao.selectByPrimaryKey(inReqEntity.getId());
                // A record with no stored log is skipped with a warning. The remaining records are
                // still sent, and the method still reports success.
                if (null == invoiceLogEntity) {
                    logger.warn("发票修改--发票A同步报文获取失败，invoiceIdA[{}],reqId[{}]", request.getInvoiceId(), inReqEntity.getId());
                    continue;
                }
                // Only these five origins are re-sent. Any other non-recognize origin that matches
                // the query, RECOGNIZE_MAKEUP included, is skipped without a log line.
                Integer reqFrom = inReqEntity.getReqFrom();
                if (PimOriginEnum.AUTH.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的国税底账修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncAuthRequest authRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncAuthRequest.class);
                    // Same replay for each origin: parse the logged JSON into that origin's
                    // request type, replace the msgId, and publish to that origin's queue. The
                    // body is otherwise unchanged.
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

}
