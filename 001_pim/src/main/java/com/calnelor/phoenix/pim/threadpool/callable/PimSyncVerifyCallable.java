/*
 * Processes one verification sync request while holding a Redis distributed lock keyed by the
 * request's invoice code and number. Inside the lock it calls PimSyncVerifyService.handle. On
 * success it resolves which invoice to operate on, builds the verify match map and submits a
 * PimSyncTriggerCallable to the L2 pool. The finally block always releases the lock and increases
 * the request's processed count, whatever the outcome.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncVerifyService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 验真档案同步信息Callable
 */
public class PimSyncVerifyCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimSyncVerifyCallable.class);

    /**
     * Only passed to handle.
     */
    private boolean isMakeUp;

    private PimInvoiceInReqEntity reqEntity;

    private MsPimInvoiceSyncVerifyRequest verifyRequest;

    private PimSyncVerifyService pimSyncVerifyService;

    private PimRedisUtil pimRedisUtil;

    private PimSyncCommonService pimSyncCommonService;

    private String taskId;

    private String customerNo;

    /**
     * Forwarded unchanged to the trigger callable.
     */
    private Integer verifyOrig;

    public PimSyncVerifyCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity,
                                 MsPimInvoiceSyncVerifyRequest verifyRequest, PimSyncVerifyService pimSyncVerifyService,
                                 PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService, String taskId,
                                 String customerNo, Integer verifyOrig) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.verifyRequest = verifyRequest;
        this.pimSyncVerifyService = pimSyncVerifyService;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.verifyOrig = verifyOrig;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        logger.info("***********通过线程池处理国税验真档同步信息执行开始,reqEntity:{}", reqEntity);
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // A fresh random value per call marks this holder, and the same value is passed to the
        // release in finally.
        String lockValue = UUID.randomUUID().toString();
        try {
            // 尝试获取分布式锁
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 6, 5000L)) {
                logger.info("获取分布式锁成功，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                // 调用业务服务
                isSuccess = pimSyncVerifyService.handle(reqEntity, verifyRequest, isMakeUp);
                if (isSuccess) {
                    String invoiceCode = reqEntity.getInvoiceCode();
                    String invoiceNo = reqEntity.getInvoiceNo();
                    // Resolves, from the request origin and the invoice code and number, the
                    // invoice entity and the id the trigger callable will work on.
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                            invoiceCode, invoiceNo);
                    // The match map compares the resolved invoice entity with the main info in the
                    // request and is handed to the trigger's matching step.
                    Map<String, Object> matchMap = pimSyncVerifyService.checkVerifyMatch(syncOpType.getInvoiceEntity(),
                            verifyRequest.getInvoiceMain());
                    long veriUserId = verifyRequest.getInvoiceMain().getVeriUserId();
                    // dataType is passed as an empty string, so the trigger's distribute step
                    // receives an empty dataType on this path.
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(),
                            pimSyncCommonService, reqEntity.getReqFrom(), matchMap, "", taskId, customerNo,
                            veriUserId, verifyOrig);
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                // On lock failure nothing is processed and the call fails; the remark is stored by
                // the count increase in the finally block, and the make-up job retries the request.
                logger.info("获取分布式锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                reqEntity.setProcessRemark("获取分布式锁失败");
                // The lock-failure path sets only the remark and leaves the process status
                // unchanged.
                isSuccess = false;
            }
        } catch (Exception e) {
            logger.error("获取分布式锁或业务处理异常", e);
            // The remark keeps at most 80 characters of the message, and a null message is
            // appended as the text null.
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            // Process status 2 is set only when an exception is thrown, never on lock failure or
            // when handle returns false.
            reqEntity.setProcessStatus(2);
            isSuccess = false;
        } finally {
            // 释放分布式锁
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            logger.info("分布式锁释放结束，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            // 更新请求的当前处理数量
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        logger.info("***********通过线程池处理国税验真档同步信息执行完毕，执行结果：isSuccess[{}],costTime[{}]", isSuccess,
                System.currentTimeMillis() - startTime);
        return isSuccess;
    }
}
