/*
 * Consumes business status change messages from a topic-bound queue. Each UTF-8 JSON body is
 * parsed into an MsBusinessStatusChangeRequest and forwarded to
 * InvoiceOpenService.businessStatusChange. A single consumer handles the queue, so changes are
 * applied one at a time.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;
import com.calnelor.purchaser.common.utils.JsonUtils;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BusinessStatusChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(BusinessStatusChangeListener.class);

    @Autowired
    InvoiceOpenService invoiceOpenService;
    /**
     * 业务状态变更队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
			key =  "openapi.pim.business.status.change.queue", value = @Queue(value = "openapi.pim.business.status.change.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void businessStatusChangeHandle(Message message) {

        // The full body is logged before parsing, so a message that later fails is still on record
        // with its raw content.
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        logger.info("businessStatusChangeHandle监听消息体:{}", msg);
        try{
            // Parsing sits inside the try, so parse errors take the same log-and-rethrow path as
            // errors from the service.
            MsBusinessStatusChangeRequest businessStatusChangeBean = JsonUtils.writeJsonToObject(msg, MsBusinessStatusChangeRequest.class);
            // The parsed request is passed on without a null check, so a null from the parser
            // reaches the service as it is.
            invoiceOpenService.businessStatusChange(businessStatusChangeBean);
        }catch (Exception e){
            // Failures are logged, then rethrown to mqErrorHandler.
            logger.info("businessStatusChangeHandle处理异常:{}", e);
            throw e;
        }
    }
}
