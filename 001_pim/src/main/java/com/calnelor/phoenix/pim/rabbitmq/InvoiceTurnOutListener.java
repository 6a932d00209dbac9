/*
 * Consumes invoice turn-out requests from a topic-bound queue. Each UTF-8 JSON body is parsed into
 * a TurnOutBean and handed to PimOperateService.updateTurnOut. One consumer handles the queue
 * serially, and parsing and the update share one try block, so a failure in either is logged and
 * rethrown to mqErrorHandler.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.TurnOutBean;
import com.calnelor.phoenix.pim.service.PimOperateService;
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
public class InvoiceTurnOutListener {
    private static final Logger logger = LoggerFactory.getLogger(InvoiceTurnOutListener.class);

    @Autowired
    PimOperateService pimOperateService;

    /**
     * 发票转出队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "openapi.pim.invoice.turnOut.req.queue", value = @Queue(value = "openapi.pim.invoice.turnOut.req.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void turnOutHandle(Message message) throws Exception {

        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        // The body is logged before parsing, so a request that later fails is still on record with
        // its raw content.
        logger.info("turnOutHandle 监听消息体:{}", msg);
        try {
            TurnOutBean turnOutBean = JsonUtils.writeJsonToObject(msg, TurnOutBean.class);
            // No null check guards the bean, so a null from the parser is passed to updateTurnOut
            // as it is.
            pimOperateService.updateTurnOut(turnOutBean);
        } catch (Exception e) {
            // Exceptions are printed and logged, then rethrown to mqErrorHandler.
            e.printStackTrace();
            logger.info("customFieldHandle 处理异常:{}", e.getMessage());
            throw e;
        }
    }
}
