/*
 * Consumes invoice download-export requests from a topic-bound queue. Each UTF-8 JSON body is
 * parsed into an InvoiceExportBean, and its download entity and request are passed to
 * PimQueryService.handleDownloadCustomExport. The service reports success as a boolean, which this
 * listener only logs.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.InvoiceExportBean;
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
public class ExportInvoiceListener {
    private static final Logger logger = LoggerFactory.getLogger(ExportInvoiceListener.class);

    @Autowired
    PimQueryService pimQueryService;
    /**
     * 发票下载导出队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "pim.export.invoice.queue", value = @Queue(value = "pim.export.invoice.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void handle(Message message) {

        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        logger.info("EXPORT_INVOICE_QUEUE，监听到的消息内容:{}", msg);
        // Without a try block, parse errors go directly to mqErrorHandler, and so does a
        // NullPointerException from a null bean.
        InvoiceExportBean invoiceExportBean = JsonUtils.writeJsonToObject(msg, InvoiceExportBean.class);
        boolean exportSuccess = pimQueryService.handleDownloadCustomExport(invoiceExportBean.getDownloadEntity(), invoiceExportBean.getRequest());
        // Only thrown exceptions reach the error handler. A false result is just logged, and the
        // message is still treated as handled.
        if (exportSuccess) {
            logger.info("EXPORT_INVOICE_QUEUE,发票信息导出成功！");
        } else {
            logger.info("EXPORT_INVOICE_QUEUE,发票信息导出失败！");
        }
    }
}
