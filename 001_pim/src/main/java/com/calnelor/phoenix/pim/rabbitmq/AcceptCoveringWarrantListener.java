/*
 * Receives payment-warrant messages on a topic-bound queue, parses each UTF-8 JSON body into a
 * CoveringWarrantBean and hands it to InvoiceOpenService.acceptWarrant. This binding names no
 * error handler, unlike the listeners that use mqErrorHandler, so thrown exceptions go to the
 * container's default handling.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.bean.CoveringWarrantBean;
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
public class AcceptCoveringWarrantListener {

	private static final Logger log = LoggerFactory.getLogger(AcceptCoveringWarrantListener.class);

	@Autowired
	private InvoiceOpenService invoiceOpenService;

	@RabbitListener ( bindings = @QueueBinding (
			exchange = @Exchange ( value = "topicExchange", type = "topic" ),
			key = "openapi.pim.accept.coveringWarrant.queue", value = @Queue ( value = "openapi.pim.accept.coveringWarrant.queue" ) ),
			concurrency = "1",
			autoStartup = "true" )
	public void handler(Message message) {

		String msg = new String(message.getBody(), StandardCharsets.UTF_8);
		log.info("缴款书监听器 接收数据:{}",msg);
		CoveringWarrantBean warrantBean = JsonUtils.writeJsonToObject(msg, CoveringWarrantBean.class);
		// The RuntimeException is thrown whenever the Optional ends up empty. That happens when
		// the bean is null, and also when acceptWarrant returns null, because map turns a null
		// result into an empty Optional.
		Optional.ofNullable(warrantBean).map(warrant -> invoiceOpenService.acceptWarrant(warrant)).orElseThrow(() -> new RuntimeException("缴款书数据反序列化对象失败"));
	}
}
