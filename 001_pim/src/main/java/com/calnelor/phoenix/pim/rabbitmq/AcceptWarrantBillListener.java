/*
 * Receives PI document messages on a topic-bound queue, parses each UTF-8 JSON body into a
 * WarrantBillBean and passes it to InvoiceOpenService.acceptWarrantBill. The binding names no
 * error handler, so exceptions from parsing or from the service reach the container's default
 * handling, and one consumer processes the queue serially.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.WarrantBillBean;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;
import com.calnelor.purchaser.common.utils.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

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
public class AcceptWarrantBillListener {

	private static final Logger log = LoggerFactory.getLogger(AcceptWarrantBillListener.class);

	@Autowired
	private InvoiceOpenService invoiceOpenService;

	@RabbitListener ( bindings = @QueueBinding (
			exchange = @Exchange (  value = "topicExchange",type = "topic" ),
			key = "openapi.pim.accept.warrantBill.queue",value = @Queue ( value = "openapi.pim.accept.warrantBill.queue" ) ),
			concurrency = "1",
			autoStartup = "true" )
	public void handler(Message message) {
		String msg = new String(message.getBody(), StandardCharsets.UTF_8);
		log.info("PI单据监听器 接收数据:{}",msg);
		WarrantBillBean warrantBillBean = JsonUtils.writeJsonToObject(msg, WarrantBillBean.class);

		// orElseThrow fires whenever the Optional is empty. That covers a null bean, and also a
		// null return from acceptWarrantBill, because map yields an empty Optional for a null
		// result.
		Optional.ofNullable(warrantBillBean).map(warrant -> invoiceOpenService.acceptWarrantBill(warrant)).orElseThrow(() -> new RuntimeException("PI单据数据反序列化对象失败"));

	}
}
