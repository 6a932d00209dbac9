/*
 * Scheduled job that fetches customs payment books page by page for each configured platform and
 * passes every page to CustomsService.buildCoveringWarrant. The page size, access token and
 * request date are resolved once per run and reused across all platforms. The paging follows the
 * same offset and total rule as the export bill job.
 */
package com.calnelor.phoenix.pim.xxljob;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.CustomsBillFacade;
import com.calnelor.phoenix.pim.common.CustomsSettings;
import com.calnelor.phoenix.pim.common.OpenapiTools;
import com.calnelor.phoenix.pim.service.CustomsService;
import com.calnelor.phoenix.tools.util.DateUtil;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@JobHandler(value="GetCustomsPaymentJobHandler")
@Component
public class GetCustomsPayment extends IJobHandler {
	@Autowired
	private CustomsBillFacade customsBillFacade;
	@Autowired
    private OpenapiTools openapiTools;
	@Autowired
	IDGenerator idGenerator;
	@Autowired
	CustomsSettings customsSettings;
    @Autowired
	CustomsService customsService;

	@Override
    public ReturnT<String> execute(String param) throws Exception {
    	// The size setting is parsed before anything is logged or requested, so a non-numeric
    	// value throws NumberFormatException and ends the run.
    	int size = Integer.parseInt(customsSettings.getSize());
    	log.info("海关出口缴款书定时任务开始");
    	String accessToken = openapiTools.getAccessToken();
    	log.info("开始获取缴款书数据....");
    	// An empty parameter means today's date in yyyy-MM-dd; otherwise the parameter text is
    	// used as the date unchanged.
    	String requestDate=StringUtils.isEmpty(param)?DateUtil.getCurDateTime("yyyy-MM-dd"):param;

    	for (Map.Entry<String, String> entry : customsSettings.getMap().entrySet()) {
            // Only the map's values are used as platform numbers; the keys play no part here.
            String platformNo = entry.getValue();
            // 初次请求的偏移量
        	int offset = 0;
        	// 初次请求获得总条数
        	int total = 0;
        	// The total is reread from every response. With size 100 and total 250, offsets 0, 100
        	// and 200 are fetched, and offset 300 ends the loop.
        	do {
	    		Map paymentBill=customsBillFacade.getCustomsPaymentBook(platformNo,String.valueOf(offset),String.valueOf(size),requestDate,accessToken);
	    		total = Integer.valueOf(customsService.toStringValue(paymentBill.get("total")));
	    		log.info("获取的缴款书数据total:{},offset:{}",total,offset);
	    		customsService.buildCoveringWarrant(paymentBill,requestDate,platformNo);
	    		offset+=size;
	    	} while (offset < total);
    	}

    	log.info("海关出口缴款书定时任务结束");
		return SUCCESS;
	}
}
