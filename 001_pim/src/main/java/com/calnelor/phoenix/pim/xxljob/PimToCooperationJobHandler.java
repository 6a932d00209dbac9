/*
 * Scheduled job that passes its raw parameter, unchecked and possibly null or empty, to
 * PimTimerService.againSendCooperation. It reports SUCCESS whenever that call returns; any
 * exception from the service propagates out of execute to the scheduler.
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

@JobHandler(value="PimToCooperationJobHandler")
@Component
public class PimToCooperationJobHandler extends IJobHandler {

    private Logger logger = LoggerFactory.getLogger(PimToCooperationJobHandler.class);

    @Autowired
    PimTimerService pimTimerService;

    @Override
    public ReturnT<String> execute(String param) throws Exception {
        logger.info("PimToCooperationJobHandler: begin:{}",param);
        pimTimerService.againSendCooperation(param);
        return SUCCESS;
    }

}
