/*
 * Processes one tax-bureau ledger sync request on a thread pool under a Redis lock keyed by the
 * invoice code and number. Once the lock is held, PimSyncAuthService.handle does the work. On
 * success, the invoice's sync operation is looked up and a PimSyncTriggerCallable for it is
 * submitted through ThreadPoolManager.submitCustomL2. Lock release and the request's count
 * increase run in finally.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncAuthService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 国税底账档同步信息执行器
 */
public class PimSyncAuthCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimSyncAuthCallable.class);

    private boolean isMakeUp;
    private PimInvoiceInReqEntity reqEntity;
    private MsPimInvoiceSyncAuthRequest authRequest;
    private PimSyncAuthService pimSyncAuthService;
    private PimRedisUtil pimRedisUtil;
    private PimSyncCommonService pimSyncCommonService;
    /**
     * dataType, taskId and customerNo are not used here except to be passed on to the trigger
     * task.
     */
    private String dataType;
    private String taskId;
    private String customerNo;

    public PimSyncAuthCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncAuthRequest authRequest, PimSyncAuthService pimSyncAuthService, PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService, String dataType,
                               String taskId, String customerNo) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.authRequest = authRequest;
        this.pimSyncAuthService = pimSyncAuthService;
        this.pimRedisUtil = pimRedisUtil;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.pimSyncCommonService = pimSyncCommonService;
        this.dataType = dataType;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        logger.info("通过线程池处理国税底账档同步信息执行开始,reqEntity:{}", reqEntity);
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // A random UUID marks this task as the lock's holder, and the same value is passed to the
        // release in finally.
        String lockValue = UUID.randomUUID().toString();
        try {
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 5, 5000L)) {
                logger.info("获取分布式锁成功，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                isSuccess = pimSyncAuthService.handle(reqEntity, authRequest, isMakeUp);
                if (isSuccess) {
                    String invoiceCode = reqEntity.getInvoiceCode();
                    String invoiceNo = reqEntity.getInvoiceNo();
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(), invoiceCode, invoiceNo);
                    // The trigger gets a null match map and carries this task's dataType, taskId
                    // and customerNo. Its result is never read here, so isSuccess reflects only
                    // handle.
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(), pimSyncCommonService, reqEntity.getReqFrom(), null, dataType, taskId, customerNo);
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                // Without the lock the request is not handled and the call fails; the remark is
                // stored by the count increase below, and the make-up job retries the request.
                logger.info("获取分布式锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                reqEntity.setProcessRemark("获取分布式锁失败");
                isSuccess = false;
            }
        } catch (Exception e) {
            logger.error("获取分布式锁或业务处理异常", e);
            String errorMsg = e.getMessage();
            // Messages longer than 80 characters are cut to their first 80, while a null message
            // is appended as the text "null" by string concatenation.
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            // Status 2 is set only on an exception; the lock-failure path leaves the status
            // unchanged. An exception from getSyncOpType or the trigger submission after a
            // successful handle also lands here and turns the result into false.
            reqEntity.setProcessStatus(2);
            isSuccess = false;
        } finally {
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            // This runs on every path (success, lock failure or exception), so each attempt is
            // counted once.
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        return isSuccess;
    }
}
