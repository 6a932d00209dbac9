/*
 * Processes one image-recognition sync request on a thread pool under the same per-invoice Redis
 * lock key as the ledger sync task, so both kinds of task contend for one key per invoice. With
 * the lock held, PimSyncRecognizeService.handle does the work. On success, the task looks up the
 * invoice's sync operation, checks the recognition against the stored invoice, and sets the
 * recognition business tag. It then submits a PimSyncTriggerCallable carrying the match result.
 * Lock release and the count increase run in finally, and the elapsed time is logged last.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimBusinessTagService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncRecognizeService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 影像识别档同步执行器
 */
public class PimSyncRecognizeCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimSyncRecognizeCallable.class);

    private boolean isMakeUp;
    private PimInvoiceInReqEntity reqEntity;
    private MsPimInvoiceSyncRecognizeRequest recognizeRequest;
    private PimSyncRecognizeService pimSyncRecognizeService;
    private PimRedisUtil pimRedisUtil;
    private PimSyncCommonService pimSyncCommonService;
    private PimBusinessTagService pimBusinessTagService;

    public PimSyncRecognizeCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncRecognizeRequest recognizeRequest, PimSyncRecognizeService pimSyncRecognizeService, PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService,
                                    PimBusinessTagService pimBusinessTagService) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.recognizeRequest = recognizeRequest;
        this.pimSyncRecognizeService = pimSyncRecognizeService;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
        this.pimBusinessTagService = pimBusinessTagService;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        // msgId only labels the log lines. It is read before the try, so a null recognizeRequest
        // would throw here, outside the catch and finally.
        Long msgId = recognizeRequest.getMsgId();
        logger.info("影像识别来源消息id:{},通过线程池处理影像识别档同步信息执行开始startTime:{}", msgId, startTime);
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        String lockValue = UUID.randomUUID().toString();
        try {
            // The key, holder value and other arguments match the ledger task except the middle
            // number, which is 4 here against 5 there.
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 4, 5000L)) {
                logger.info("影像识别来源消息id:{},获取分布式锁成功", msgId);
                isSuccess = pimSyncRecognizeService.handle(reqEntity, recognizeRequest, isMakeUp);
                if (isSuccess) {
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(), reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
                    // matchMap comes from comparing the invoice entity found by getSyncOpType with
                    // the recognition request. It is passed to the trigger, while dataType, taskId
                    // and customerNo are sent as empty strings.
                    Map<String, Object> matchMap = pimSyncRecognizeService.checkRecogMatch(syncOpType.getInvoiceEntity(), recognizeRequest);
                    // Any exception in these follow-up steps, after handle has already returned
                    // true, is caught below and turns the result into false with status 2.
                    pimBusinessTagService.setRecogBusinessTag(syncOpType.getOpInvoiceId(), recognizeRequest.getInvoiceMain().getBusinessTag());
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(), pimSyncCommonService, reqEntity.getReqFrom(), matchMap, "", "", "");
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                // Without the lock the request is not handled and the call fails; the remark is
                // stored by the count increase below, and the make-up job retries the request.
                logger.info("影像识别来源消息id:{},获取分布式锁失败", msgId);
                reqEntity.setProcessRemark("获取分布式锁失败");
                isSuccess = false;
            }
        } catch (Exception e) {
            logger.error("影像识别来源消息id:{},获取分布式锁或业务处理异常:{}", msgId, e);
            String errorMsg = e.getMessage();
            // This is the same 80-character cut as in the ledger task; for example, a
            // 200-character message keeps only characters 0 to 79.
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            reqEntity.setProcessStatus(2);
            isSuccess = false;
        } finally {
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            logger.info("影像识别来源消息id:{},分布式锁释放结束", msgId);
            // The count is raised after the lock is released on every path, so each attempt raises
            // the request's count once whatever its outcome.
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        logger.info("影像识别来源消息id:{},通过线程池处理影像识别档同步信息执行完毕,执行结果:{},costTime:{}", msgId, isSuccess, System.currentTimeMillis() - startTime);
        return isSuccess;
    }
}
