/*
 * Updates payment information invoice by invoice and reports one combined result.
 * updatePaymentInfo passes each id, together with the whole request, to PimOperateService.payment.
 * It keeps every per-invoice result in request order and counts those whose code equals
 * Response.OK.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoicePaymentRequest;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 发票付款状态更新：逐张更新付款信息并汇总结果（不重算认证条件，不下发）
 */
@Service
public class PimPaymentStatusService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimPaymentStatusService.class);

    @Autowired
    PimOperateService pimOperateService;

    public MsPimInvoiceMultiResponse updatePaymentInfo(MsPimInvoicePaymentRequest request) {
        MsPimInvoiceMultiResponse response = new MsPimInvoiceMultiResponse();
        List<Long> invoiceIdList = request.getInvoiceIds();
        // An empty or null id list fails at once, before any invoice is touched and without the
        // count fields being set.
        if (CollectionUtils.isEmpty(invoiceIdList)) {
            return response.code(Response.Fail).message("发票ID列表为空");
        }
        List<MsPimInvoiceMultiResult> resultList = new ArrayList<>();
        int successNum = 0;
        for (Long invoiceId : invoiceIdList) {
            // Invoices are handled one at a time, so a failed invoice does not stop the rest, and
            // each result is kept whatever its code.
            MsPimInvoiceMultiResult result = pimOperateService.payment(invoiceId, request);
            resultList.add(result);
            if (Response.OK.equals(result.getCode())) {
                successNum++;
            }
        }
        logger.info("付款状态更新--总数[{}]，成功[{}]", invoiceIdList.size(), successNum);
        response.result(resultList).successNum(successNum).failNum(invoiceIdList.size() - successNum).totalNum(invoiceIdList.size());
        // The code is Fail when none succeed, OK when all succeed, and otherwise 2; for example, 5
        // ids with 3 OK results give successNum 3, failNum 2, totalNum 5 and code 2 with the
        // partial-success message.
        if (successNum == 0) {
            return response.code(Response.Fail).message("失败");
        } else if (successNum == invoiceIdList.size()) {
            return response.code(Response.OK).message("成功");
        }
        return response.code(2).message("部分成功");
    }
}
