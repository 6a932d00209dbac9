/*
 * Sends a cooperation message text with its attributes to one fixed SQS queue and reports the
 * outcome as a boolean. Every failure, including an exception thrown during the send, comes back
 * as false and never reaches the caller.
 */
package com.calnelor.phoenix.pim.common;

import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.Map;

import net.wicp.tams.common.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 通过SQS发送协同消息（与 CooperationService 同一队列）
 */
@Component
public class CooperationTools {

    private static final Logger logger = LoggerFactory.getLogger(CooperationTools.class);

    /**
     * This is the logical queue name, and it is passed through AwsHelper.buildQueueName on every
     * send.
     */
    private static final String QUEUE_NAME = "it-bus-priority-high";

    @Autowired
    SqsService sqsService;

    public boolean sendCooperation(String sendMsg, Map<String, String> properties) {
        try {
            // properties must be non-null. A null map throws here, inside the try, so the method
            // logs the error and returns false without sending.
            logger.info("发送协同消息,SQS发送 queueName:{}，eventType:{}，sendMsg:{}", QUEUE_NAME, properties.get("eventType"), sendMsg);
            Result result = sqsService.sendStrMsg(AwsHelper.buildQueueName(QUEUE_NAME), sendMsg, properties);
            // A result that is not successful is logged with its message and falls through to
            // return false.
            if (result.isSuc()) {
                logger.info("发送协同消息,发送SQS成功！queueName:{}", QUEUE_NAME);
                return true;
            }
            logger.info("发送协同消息,发送SQS失败！queueName:{} failMessage:{}", QUEUE_NAME, result.getMessage());
        } catch (Exception e) {
            logger.error("发送协同消息异常:{}", e);
        }
        return false;
    }
}
