/*
 * Scheduled job that fetches customs export declaration bills page by page for each configured
 * platform and passes every page to CustomsService.buildCustoms. The access token, page size and
 * request date are resolved once per run and shared by all platforms and pages. For each platform
 * the offset restarts at 0, and the total in each response decides whether another page is
 * fetched.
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
@JobHandler(value="GetCustomsExportBillJobHandler")
@Component
public class GetCustomsExportBill extends IJobHandler {
	@Autowired
	private CustomsBillFacade customsBillFacade;

	@Autowired
    OpenapiTools openapiTools;
	
	@Autowired
	IDGenerator idGenerator;

	@Autowired
	CustomsSettings customsSettings;
    
	@Autowired
	CustomsService customsService;
	
	@Override
	public ReturnT<String> execute(String param) throws Exception {
		log.info("海关出口报关单定时任务开始");
		String accessToken=openapiTools.getAccessToken();
		int size = Integer.parseInt(customsSettings.getSize());
		// An empty parameter yields today's date as yyyy-MM-dd; any other text is sent on
		// unchanged as the request date.
		String requestDate=StringUtils.isEmpty(param)?DateUtil.getCurDateTime("yyyy-MM-dd"):param;
		for (Map.Entry<String, String> entry : customsSettings.getMap().entrySet()) {
			String platformNo = entry.getValue();
			// 初次请求的偏移量
	    	int offset = 0;
	    	// 初次请求获得总条数
	    	int total = 0;
	    	// The do-while always fetches at least one page, even when total is 0. With size 50
	    	// and total 120, offsets 0, 50 and 100 are requested; offset then reaches 150 and the
	    	// loop stops.
	    	do {
	    		Map customsExportBill = customsBillFacade.getCustomsExportBill(platformNo, 
						String.valueOf(offset),String.valueOf(size), requestDate, accessToken);
	    		total = Integer.valueOf(customsService.toStringValue(customsExportBill.get("total")));
	    		log.info("海关出口报关单total:{},offset:{}", total, offset);
	    		customsService.buildCustoms(customsExportBill,requestDate,platformNo);
	    		offset+=size;
	    	}while (offset < total);
		}
		log.info("海关出口报关单定时任务结束");
		return SUCCESS;
	}
}
