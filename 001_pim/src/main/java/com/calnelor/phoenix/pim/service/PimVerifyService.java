/*
 * Handles the outcome of sending invoices out for verification, one invoice per call, with a
 * failure map shared across calls. verifyResultHandle leaves invoices already in the map alone. On
 * a successful send it marks the invoice in-verify with the returned verify id; on a failed send
 * it records the message in the map and in the invoice's history. verifyFailSendNotice takes such
 * a map and, if it holds any entry, hands one notice task to the L1 pool.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PimVerifyResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimVerifyFailNoticeCallable;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发送查验结果处理
 */
@Service
public class PimVerifyService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimVerifyService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimOperateService pimOperateService;

    @Autowired
    PimQueryService pimQueryService;

    /**
     * 发送成功：置为查验中并保存查验ID（veriInvoiceId）；发送失败：记入失败列表并记录操作历史
     */
    public void verifyResultHandle(PimVerifyResult verifyResult, PimInvoiceMainEntity invoiceEntity,
                                   Map<Long, String> verifyFailMap, MsPimInvoiceVerifyRequest request) {
        Long invoiceId = invoiceEntity.getId();
        // 发送前已校验失败的发票保留原失败原因
        if (verifyFailMap.containsKey(invoiceId)) {
            // Returning here skips the log, the database update and the history entry, so the
            // earlier failure reason stays the only one recorded.
            return;
        }
        logger.info("发送查验结果处理，verifyResult[{}]", verifyResult);
        if (Response.OK.equals(verifyResult.getCode())) {
            // Only the id, the status and the verify id are set, so the selective update leaves
            // other invoice columns untouched.
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            entity.setId(invoiceId);
            entity.setVeriStatus(PimVeriStatusEnum.IN_VERIFY.code());
            entity.setVeriInvoiceId(verifyResult.getVerifyId());
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
        } else {
            String message = "发送查验失败：" + verifyResult.getMessage();
            // The same prefixed message goes into the map, which verifyFailSendNotice passes to
            // the notice task, and into the history entry, with the request's verifying user as
            // the operator.
            verifyFailMap.put(invoiceId, message);
            pimOperateService.addOperateInvoiceHistory(invoiceId, 8, 1, request.getVeriUserId(), request.getVeriUserName(), message);
        }
    }

    /**
     * 有查验失败的发票时，异步给查验用户发送一条通知
     */
    public void verifyFailSendNotice(Map<Long, String> verifyFailMap, MsPimInvoiceVerifyRequest request) {
        if (verifyFailMap.isEmpty()) {
            return;
        }
        // The returned Future is dropped, so this call returns without waiting, and an exception
        // thrown inside the task stays in that Future. If the L1 queue is full, the task runs on
        // this thread instead.
        ThreadPoolManager.submitCustomL1(new PimVerifyFailNoticeCallable(request.getUserGroupId(), request.getVeriUserId(),
                request.getVeriUserName(), verifyFailMap, pimQueryService));
    }
}
