/*
 * Passes a verification-failure notice for one verifying user to
 * PimQueryService.handleVerifyFailNotice on a pool thread and returns its result, logging the
 * start and the elapsed time.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.service.PimQueryService;

import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 验真失败处理Callable
 */
public class PimVerifyFailNoticeCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimVerifyFailNoticeCallable.class);

    private Long userGroupId;

    private Long veriUserId;

    private String veriUserName;

    /**
     * Passed through to the service unchanged.
     */
    private Map<Long, String> verifyFailMap;

    private PimQueryService pimQueryService;

    public PimVerifyFailNoticeCallable(Long userGroupId, Long veriUserId, String veriUserName,
                                       Map<Long, String> verifyFailMap, PimQueryService pimQueryService) {
        this.userGroupId = userGroupId;
        this.veriUserId = veriUserId;
        this.veriUserName = veriUserName;
        this.verifyFailMap = verifyFailMap;
        this.pimQueryService = pimQueryService;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        logger.info("***********通过线程池处理验真失败结果通知执行开始,veriUserId:{}", veriUserId);
        // The service result replaces the initial true. Exceptions from the service are not caught
        // here, so they leave call and the finish line is not logged.
        isSuccess = pimQueryService.handleVerifyFailNotice(userGroupId, veriUserId, veriUserName, verifyFailMap);
        logger.info("***********通过线程池处理验真失败结果通知执行完毕，执行结果：isSuccess[{}],costTime[{}]", isSuccess,
                System.currentTimeMillis() - startTime);
        return isSuccess;
    }
}
