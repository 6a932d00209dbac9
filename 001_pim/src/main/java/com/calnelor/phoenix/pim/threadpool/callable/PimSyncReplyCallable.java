/*
 * Sends one sync result reply on a thread pool. call() passes the stored response entity, reply
 * JSON and make-up flag to PimSyncBaseService.handleReply, logs the start and the elapsed time,
 * and returns the service's result. Unlike the request sync tasks, it takes no invoice lock and
 * updates no counts itself.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.service.PimSyncBaseService;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同步接口结果回复执行器
 */
public class PimSyncReplyCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimSyncReplyCallable.class);

    private boolean isMakeUp;
    private PimInvoiceInRespEntity respEntity;
    private String replyJson;
    private PimSyncBaseService pimSyncBaseService;

    /**
     * isMakeUp is not read here; it is only forwarded to handleReply.
     */
    public PimSyncReplyCallable(boolean isMakeUp, PimInvoiceInRespEntity respEntity, String replyJson, PimSyncBaseService pimSyncBaseService) {
        this.isMakeUp = isMakeUp;
        this.respEntity = respEntity;
        this.replyJson = replyJson;
        this.pimSyncBaseService = pimSyncBaseService;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        logger.info("***********通过线程池处理同步信息结果回复执行开始,respEntity:{}", respEntity);
        isSuccess = pimSyncBaseService.handleReply(respEntity, replyJson, isMakeUp);
        logger.info("***********通过线程池处理同步信息结果回复执行完毕，执行结果：isSuccess[{}],costTime[{}]", isSuccess, System.currentTimeMillis() - startTime);
        return isSuccess;
    }
}
