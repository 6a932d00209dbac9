/*
 * Scheduled job that runs PimTimerService.getVerifyResult and reports SUCCESS when it returns
 * normally.
 */
package com.calnelor.phoenix.pim.xxljob;

import com.calnelor.phoenix.pim.service.PimTimerService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@JobHandler(value="PimVerifyJobHandler")
@Component
public class PimVerifyJobHandler extends IJobHandler {

    private Logger logger = LoggerFactory.getLogger(PimVerifyJobHandler.class);

    @Autowired
    PimTimerService pimTimerService;

    @Override
    public ReturnT<String> execute(String param) throws Exception {
        logger.info("PimVerifyJobHandler: begin");
        pimTimerService.getVerifyResult();
        // The parameter does not affect the service call; it is only logged, and only when
        // non-null.
        if (param != null) {
            logger.info(param);
        }
        logger.info("PimVerifyJobHandler: end");
        return SUCCESS;
    }

}
