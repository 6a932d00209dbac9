/*
 * Consumes accountant-handling messages from a queue bound to the topic exchange. Each UTF-8 JSON
 * body becomes an AcceptAccountantBean, and its group id, accountant type and accountant infos go
 * to InvoiceOpenService.accountantInfo. A single consumer handles the queue, so messages are
 * processed one at a time.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.AcceptAccountantBean;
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
public class AcceptAccountantListener {

    private static final Logger logger = LoggerFactory.getLogger(AcceptAccountantListener.class);

    @Autowired
    InvoiceOpenService invoiceOpenService;
    /**
     * 接收会计处理队列topicExchange交换机
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "openapi.pim.accept.accountant.queue", value = @Queue(value = "openapi.pim.accept.accountant.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void acceptAccountantHandle(Message message) {

        // The body is decoded as UTF-8 before parsing, so producers must send UTF-8 JSON.
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        logger.info("acceptAccountantHandle监听开始");
        try {
            AcceptAccountantBean acceptAccountantBean = JsonUtils.writeJsonToObject(msg, AcceptAccountantBean.class);
            // A null bean ends the handler without calling the service and without throwing, so
            // the message counts as handled and never reaches mqErrorHandler.
            if (acceptAccountantBean == null) {
                return;
            }

            // The three fields are passed on as they are, with no null checks on them here.
            invoiceOpenService.accountantInfo(acceptAccountantBean.getGroupId(), acceptAccountantBean.getAccountantType(), acceptAccountantBean.getAccountantInfos());
        } catch (Exception e) {
            // Every failure here, including bad JSON, is logged and rethrown to mqErrorHandler.
            logger.info("acceptAccountantHandle处理异常:{}", e);
            throw e;
        }

    }
}
