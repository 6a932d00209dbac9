/*
 * Looks up one invoice by id and publishes it to an SQS queue as a JSON body with routing
 * properties attached, reporting the outcome as a boolean. The method never throws: a missing
 * invoice, a failed send result and any exception all end in a logged false.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.calnelor.xplatframework.service.BaseService;

import java.util.HashMap;
import java.util.Map;

import net.wicp.tams.common.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CooperationService extends BaseService {
    @Autowired
    SqsService sqsService;
    @Autowired
    PimSyncCommonService pimSyncCommonService;

    /**
     * 通过SQS将发票信息协同给资金计划
     *
     * @param invoiceId
     */
    public boolean sendInvoiceToFundplan(Long invoiceId, String salesbillCreateTime) {
        try {
            //构建队列
            String queueName = "it-bus-priority-high";
            PimInvoiceMainEntity pimInvoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
            // No invoice for this id means nothing is sent and the caller gets false, the same
            // answer as a failed send.
            if (pimInvoiceEntity == null) {
                logger.info("协同给资金计划,尚未查询单到发票,SQS发送queueName:{}", queueName);
                return false;
            }
            // Message attributes sent alongside the body: originatorNo is always an empty string,
            // platformNo a fixed value, and salesbillCreateTime is passed through exactly as the
            // caller gave it.
            Map<String, String> properties = new HashMap<>();
            properties.put("customerNo", pimInvoiceEntity.getCustomerNo());
            properties.put("originatorNo", "");
            properties.put("platformNo", "4");
            properties.put("businessNo", pimInvoiceEntity.getInvoiceNo());
            properties.put("purchaserGroupId", String.valueOf(pimInvoiceEntity.getPurchaserGroupId()));
            properties.put("sellerGroupId", String.valueOf(pimInvoiceEntity.getSellerGroupId()));
            properties.put("salesbillCreateTime", salesbillCreateTime);
            properties.put("eventType","sendInvoiceToFundplan");

            // The body is the whole invoice entity serialised with fastjson, not only the fields
            // copied into properties.
            String sendMsg = JSON.toJSONString(pimInvoiceEntity);
            logger.info("协同给资金计划,SQS发送 queueName:{}，sendMsg:{}", queueName, sendMsg);
            Result result = sqsService.sendStrMsg(AwsHelper.buildQueueName(queueName), sendMsg, properties);
            // Only a successful Result yields true; a failed one logs its message and falls
            // through to the shared false return.
            if (result.isSuc()) {
                logger.info("协同给资金计划,发送SQS成功！queueName:{}", queueName);
                return true;
            }
            logger.info("协同给资金计划,发送SQS失败！queueName:{} failMessage:{}", queueName, result.getMessage());

        } catch (Exception e) {
            logger.error("协同给资金计划的发票信息异常:{}", e);
        }

        return false;
    }
}
