// Stand-in for the in-house library xplatmq: sends messages to the topic exchange the listeners bind to.
package com.calnelor.xplatmq.rabbit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RabbitmqService {

    private static final Logger logger = LoggerFactory.getLogger(RabbitmqService.class);

    public static final String TOPIC_EXCHANGE = "topicExchange";

    @Autowired
    private RabbitTemplate rabbitTemplate;

    public void sendByTopicExchange(String routingKey, String message) {
        logger.info("send to {} key {}: {}", TOPIC_EXCHANGE, routingKey, message);
        rabbitTemplate.convertAndSend(TOPIC_EXCHANGE, routingKey, message);
    }
}
