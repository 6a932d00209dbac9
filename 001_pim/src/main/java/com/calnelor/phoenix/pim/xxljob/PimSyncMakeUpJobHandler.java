/*
 * Scheduled compensation job that runs PimTimerService.invoiceSyncMakeUp and reports SUCCESS when
 * it returns.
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

/**
 * @Description: 同步服务定时补偿任务
 **/
@JobHandler(value="PimSyncMakeUpJobHandler")
@Component
public class PimSyncMakeUpJobHandler extends IJobHandler {

    private Logger logger = LoggerFactory.getLogger(PimSyncMakeUpJobHandler.class);

    @Autowired
    PimTimerService pimTimerService;

	@Override
	public ReturnT<String> execute(String param) throws Exception {
        logger.info("PimSyncMakeUpJobHandler: begin");
        pimTimerService.invoiceSyncMakeUp();
		// The parameter is not passed to the service; it is only logged, and only when non-null.
		if (param != null){
		    logger.info(param);
        }
		logger.info("PimSyncMakeUpJobHandler: end");
		return SUCCESS;
	}

}
