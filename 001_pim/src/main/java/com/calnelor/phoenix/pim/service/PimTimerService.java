/*
 * Holds the scheduled jobs of the invoice sync flow and the dispatcher that routes a sync request
 * to its handler. handleSyncReq picks a handler from reqFrom modulo 10000. Seller sources run on
 * the calling thread, while verify, auth and recognition are wrapped in callables and submitted to
 * the L1 pool. invoiceSyncMakeUp sends failed requests back through that dispatcher with isMakeUp
 * true, and resubmits failed replies to the L2 pool with the service chosen by syncService.
 * againSendCooperation and getVerifyResult drive re-sending of invoice data and polling of
 * verification results.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.common.enums.PimInReqStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInRespDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncAuthCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncRecognizeCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncReplyCallable;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncVerifyCallable;
import com.calnelor.phoenix.verify.client.model.MsInvoiceVerifyStatus;
import com.calnelor.xplatframework.service.BaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 定时任务：同步补偿、重新协同、查验结果获取；同步请求按来源分发也在此（队列监听与补偿共用）
 */
@Service
public class PimTimerService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimTimerService.class);

    @Autowired
    PimInvoiceInReqDao pimInvoiceInReqDao;

    @Autowired
    PimInvoiceInRespDao pimInvoiceInRespDao;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    @Autowired
    PimRedisUtil pimRedisUtil;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimBusinessTagService pimBusinessTagService;

    @Autowired
    PimSyncRecognizeService pimSyncRecognizeService;

    @Autowired
    PimSyncAuthService pimSyncAuthService;

    @Autowired
    PimSyncVerifyService pimSyncVerifyService;

    @Autowired
    PimSyncSellerDirectService pimSyncSellerDirectService;

    @Autowired
    PimSyncSellerExtractService pimSyncSellerExtractService;

    @Autowired
    PimSyncSellerManualService pimSyncSellerManualService;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimOperateService pimOperateService;

    @Autowired
    PimQueryService pimQueryService;

    /**
     * 同步请求按来源（reqFrom，补偿来源 100xx 同基础来源）处理：验真、底账、识别走线程池，销方直接处理。
     * msg 为请求报文 JSON；taskId、customerNo、dataType、verifyOrig 取报文顶层同名字段
     */
    public void handleSyncReq(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, String msg) {
        JSONObject json = JSON.parseObject(msg);
        // The modulo maps a compensation source to its base source, e.g. 10021 % 10000 = 21
        // selects verify. Any source other than 11, 12, 13, 21 or 22 falls through to recognition.
        switch (reqEntity.getReqFrom() % 10000) {
            case 11:
                pimSyncSellerDirectService.handle(reqEntity, json.toJavaObject(MsPimInvoiceSyncSellerDirectRequest.class), isMakeUp);
                break;
            case 12:
                pimSyncSellerExtractService.handle(reqEntity, json.toJavaObject(MsPimInvoiceSyncSellerExtractRequest.class), isMakeUp);
                break;
            case 13:
                pimSyncSellerManualService.handle(reqEntity, json.toJavaObject(MsPimInvoiceSyncSellerManualRequest.class), isMakeUp);
                break;
            case 21:
                // taskId, customerNo and verifyOrig are read from the top level of the raw
                // message, not from the typed request object.
                ThreadPoolManager.submitCustomL1(new PimSyncVerifyCallable(isMakeUp, reqEntity, json.toJavaObject(MsPimInvoiceSyncVerifyRequest.class),
                        pimSyncVerifyService, pimRedisUtil, pimSyncCommonService, json.getString("taskId"), json.getString("customerNo"), json.getInteger("verifyOrig")));
                break;
            case 22:
                ThreadPoolManager.submitCustomL1(new PimSyncAuthCallable(isMakeUp, reqEntity, json.toJavaObject(MsPimInvoiceSyncAuthRequest.class),
                        pimSyncAuthService, pimRedisUtil, pimSyncCommonService, json.getString("dataType"), json.getString("taskId"), json.getString("customerNo")));
                break;
            default:
                ThreadPoolManager.submitCustomL1(new PimSyncRecognizeCallable(isMakeUp, reqEntity, json.toJavaObject(MsPimInvoiceSyncRecognizeRequest.class),
                        pimSyncRecognizeService, pimRedisUtil, pimSyncCommonService, pimBusinessTagService));
        }
    }

    /**
     * 同步补偿：未处理成功且处理不足3次的请求（1分钟前收到的）重新处理；未回复成功且不足3次的回复重新回复
     */
    public void invoiceSyncMakeUp() {
        PimInvoiceInReqExample reqExample = new PimInvoiceInReqExample();
        // A request is retried while it is not marked SUCCESS_DO and currentNum is at most 2, e.g.
        // 0, 1 or 2 but not 3. Requests received within the last 60000 ms are skipped.
        reqExample.or().andProcessStatusNotEqualTo(PimInReqStatusEnum.SUCCESS_DO.code()).andCurrentNumLessThanOrEqualTo(2)
                .andCreateTimeLessThanOrEqualTo(new Date(System.currentTimeMillis() - 60000L));
        // The message body is reloaded from the log store by request id, and each request has its
        // own try block, so one exception does not stop the remaining retries.
        for (PimInvoiceInReqEntity reqEntity : pimInvoiceInReqDao.selectByExample(reqExample)) {
            try {
                handleSyncReq(true, reqEntity, pimLogDBUtil.getInReqMsgById(reqEntity.getId()));
            } catch (Exception e) {
                logger.error("同步补偿--请求处理异常，inReqId[{}]", reqEntity.getId(), e);
            }
        }
        PimInvoiceInRespExample respExample = new PimInvoiceInRespExample();
        // A reply is resent when its status is anything but 1, such as the 2 written by a failed
        // handleReply, and currentNum is at most 2.
        respExample.or().andRespStatusNotEqualTo(1).andCurrentNumLessThanOrEqualTo(2);
        for (PimInvoiceInRespEntity respEntity : pimInvoiceInRespDao.selectByExample(respExample)) {
            // The reply service is resolved from the original request's source, so the reply goes
            // back through the service that produced it.
            PimInvoiceInReqEntity reqEntity = pimInvoiceInReqDao.selectByPrimaryKey(respEntity.getReqId());
            ThreadPoolManager.submitCustomL2(new PimSyncReplyCallable(true, respEntity, pimLogDBUtil.getInRespMsgById(respEntity.getId()),
                    syncService(reqEntity.getReqFrom())));
        }
    }

    /**
     * Mirrors the switch in handleSyncReq, including the modulo and the recognition default; the
     * two must stay in step so that each source's replies use its own service.
     */
    private PimSyncBaseService syncService(int reqFrom) {
        switch (reqFrom % 10000) {
            case 11:
                return pimSyncSellerDirectService;
            case 12:
                return pimSyncSellerExtractService;
            case 13:
                return pimSyncSellerManualService;
            case 21:
                return pimSyncVerifyService;
            case 22:
                return pimSyncAuthService;
            default:
                return pimSyncRecognizeService;
        }
    }

    /**
     * 重新协同：param 为一条或多条“发票号码,发票代码,发送类型(2:集成;3:协同产品线)”，多条以分号或换行分隔
     */
    public void againSendCooperation(String param) {
        if (StringUtils.isBlank(param)) {
            logger.info("重新协同--参数为空，不处理");
            return;
        }
        // Items split on any run of semicolons or whitespace, so "n1,c1,2;n2,c2,3" and
        // newline-separated input both work; trim prevents leading whitespace from producing an
        // empty first item.
        for (String item : param.trim().split("[;\\s]+")) {
            // 缺少的值为空，由 againSendInvoiceInfo 答复
            String[] fields = Arrays.copyOf(item.split(","), 3);
            // Fields are invoice number, code and send type in that order; parts beyond the third
            // are dropped, e.g. "n,c,2,x" uses only n, c and 2.
            logger.info("重新协同--{}，结果：{}", item, pimSyncCommonService.againSendInvoiceInfo(fields[0], fields[1], fields[2]));
        }
    }

    /**
     * 查验结果获取：查验中的发票按查验ID查询状态，成功或失败时更新查验状态、记录操作历史，失败时通知发起查验的用户
     */
    public void getVerifyResult() {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andVeriStatusEqualTo(PimVeriStatusEnum.IN_VERIFY.code());
        // Invoices are keyed by verification invoice id; rows without one are skipped, and when
        // two rows share an id the later one wins.
        Map<Long, PimInvoiceMainEntity> invoiceMap = pimInvoiceMainDao.selectByExample(example).stream()
                .filter(r -> r.getVeriInvoiceId() != null).collect(Collectors.toMap(PimInvoiceMainEntity::getVeriInvoiceId, r -> r, (a, b) -> b));
        if (invoiceMap.isEmpty()) {
            return;
        }
        // All ids are queried in one batch call; a null result ends the run without changes.
        List<MsInvoiceVerifyStatus> statusList = pimExternalService.getVerifyResult(new ArrayList<>(invoiceMap.keySet()));
        if (statusList == null) {
            return;
        }
        for (MsInvoiceVerifyStatus status : statusList) {
            PimInvoiceMainEntity invoice = invoiceMap.get(status.getInvoiceId());
            // Statuses for unknown ids and those still in verification are skipped; any other
            // status that is not SUCCESS_VERIFY is treated as a failure.
            if (invoice == null || PimVeriStatusEnum.IN_VERIFY.code().equals(status.getVerifyStatus())) {
                continue;
            }
            boolean success = PimVeriStatusEnum.SUCCESS_VERIFY.code().equals(status.getVerifyStatus());
            // A fresh entity carrying only id and veriStatus makes the selective update change
            // just the verification status.
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            entity.setId(invoice.getId());
            entity.setVeriStatus(success ? PimVeriStatusEnum.SUCCESS_VERIFY.code() : PimVeriStatusEnum.FAIL_VERIFY.code());
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
            String remark = success ? "查验成功" : "查验失败";
            // The operator id comes from the returned status, while the name is the verifier name
            // stored on the invoice.
            pimOperateService.addOperateInvoiceHistory(invoice.getId(), 8, 1, status.getOperatorId(), invoice.getVeriUserName(), remark);
            if (!success) {
                // The failure notice goes to the group and operator from the returned status, with
                // a one-entry map from invoice id to the failure remark.
                pimQueryService.handleVerifyFailNotice(status.getGroupId(), status.getOperatorId(), invoice.getVeriUserName(),
                        Collections.singletonMap(invoice.getId(), remark));
            }
        }
    }
}
