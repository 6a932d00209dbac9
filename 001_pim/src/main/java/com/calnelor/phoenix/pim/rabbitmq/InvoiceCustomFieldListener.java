/*
 * Consumes invoice custom-field requests from a topic-bound queue. Each UTF-8 JSON body is parsed
 * into a CustomFieldBean and handed to PimOperateService.updateCustomField. A single consumer
 * handles the queue, so updates apply one at a time, and any exception from parsing or from the
 * update reaches mqErrorHandler after logging.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.CustomFieldBean;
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
public class InvoiceCustomFieldListener {
    private static final Logger logger = LoggerFactory.getLogger(InvoiceCustomFieldListener.class);

    @Autowired
    PimOperateService pimOperateService;

    /**
     * 发票自定义字段队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "openapi.pim.customField.req.queue", value = @Queue(value = "openapi.pim.customField.req.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void customFieldHandle(Message message) throws Exception {

        // The body is logged in full before parsing, so the raw request stays on record even when
        // parsing fails.
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        logger.info("customFieldHandle 监听消息体:{}", msg);
        try {
            CustomFieldBean customFieldBean = JsonUtils.writeJsonToObject(msg, CustomFieldBean.class);
            // The bean is passed on without a null check, so a null from the parser goes to the
            // service as it is.
            pimOperateService.updateCustomField(customFieldBean);
        } catch (Exception e) {
            // The stack trace is printed and the exception message is logged, then the exception
            // goes on to mqErrorHandler.
            e.printStackTrace();
            logger.info("customFieldHandle 处理异常:{}", e.getMessage());
            throw e;
        }
    }
}
