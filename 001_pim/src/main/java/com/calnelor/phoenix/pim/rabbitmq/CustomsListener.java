/*
 * Consumes customs-information export requests from a topic-bound queue. The UTF-8 JSON becomes a
 * CustomsExportBean, whose download entity and request go to
 * CustomsService.handleDownloadCustomPageExport, and the boolean result is only logged. A single
 * consumer runs the queue, so exports happen one after another.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.CustomsExportBean;
import com.calnelor.phoenix.pim.service.CustomsService;
import com.calnelor.phoenix.pim.service.PimQueryService;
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
public class CustomsListener {
    private static final Logger logger = LoggerFactory.getLogger(CustomsListener.class);

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    CustomsService customsService;
    /**
     * 海关信息导出队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "pim.customs.export.invoice.queue", value = @Queue(value = "pim.customs.export.invoice.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void handle(Message message) {

        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        logger.info("EXPORT_INVOICE_QUEUE，监听到的消息内容:{}", msg);
        // There is no try block here. A parse error goes straight to mqErrorHandler, and so does a
        // null bean, which fails at getDownloadEntity with a NullPointerException.
        CustomsExportBean customsExportBean = JsonUtils.writeJsonToObject(msg, CustomsExportBean.class);
        boolean exportSuccess = customsService.handleDownloadCustomPageExport(customsExportBean.getDownloadEntity(), customsExportBean.getRequest());
        // A false result is logged and the method returns normally. A failed export is therefore
        // not rethrown, and the message counts as handled.
        if (exportSuccess) {
            logger.info("EXPORT_INVOICE_QUEUE,海关信息导出成功！");
        } else {
            logger.info("EXPORT_INVOICE_QUEUE,海关信息导出失败！");
        }
    }
}
