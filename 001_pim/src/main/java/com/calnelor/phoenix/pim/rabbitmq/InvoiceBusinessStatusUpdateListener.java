/*
 * Consumes invoice business-status update requests from a topic-bound queue. Each UTF-8 JSON body
 * is parsed into a BusinessStatusBean and sent to one of two PimOperateService updates, chosen by
 * its business type. A single consumer processes the queue, and any exception from parsing or from
 * either update is rethrown to mqErrorHandler.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.BusinessStatusBean;
import com.calnelor.phoenix.pim.common.enums.BusinessTypeEnum;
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
public class InvoiceBusinessStatusUpdateListener {
    private static final Logger logger = LoggerFactory.getLogger(InvoiceBusinessStatusUpdateListener.class);

    @Autowired
    PimOperateService pimOperateService;

    /**
     * 发票业务状态更新队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "openapi.pim.invoice.busines.status.update.req.queue", value = @Queue(value = "openapi.pim.invoice.busines.status.update.req.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void businessStatusUpdateHandle(Message message) throws Exception {

        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        logger.info("businessStatusUpdateHandle 监听消息体:{}", msg);
        try {
            // A null bean fails at getBusinessType with a NullPointerException, which the catch
            // logs and rethrows.
            BusinessStatusBean businessStatusBean = JsonUtils.writeJsonToObject(msg, BusinessStatusBean.class);
            // The constant's code is the receiver of equals, so a null business type raises no
            // error and takes the else branch. For example, a bean whose business type equals
            // PAYMENTBYNO's code goes to the payment update, while any other value, null included,
            // goes to the general update.
            if(BusinessTypeEnum.PAYMENTBYNO.code().equals(businessStatusBean.getBusinessType())){
                pimOperateService.outBusinesStatusUpdateForPayment(businessStatusBean);
            }
            else {
                pimOperateService.outBusinesStatusUpdate(businessStatusBean);
            }

        } catch (Exception e) {
            // Caught errors are printed and logged, then rethrown to mqErrorHandler.
            e.printStackTrace();
            logger.info("businessStatusUpdateHandle 处理异常:{}", e.getMessage());
            throw e;
        }
    }
}
