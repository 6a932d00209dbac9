// Stand-in for the in-house library xplatmq: the "mqErrorHandler" the listeners name. It logs the
// failure and rejects the message without requeueing it, so a failing message is not redelivered
// forever.
package com.calnelor.xplatmq.rabbit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.AmqpRejectAndDontRequeueException;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.listener.api.RabbitListenerErrorHandler;
import org.springframework.amqp.rabbit.listener.exception.ListenerExecutionFailedException;
import org.springframework.stereotype.Component;

@Component("mqErrorHandler")
public class MqErrorHandler implements RabbitListenerErrorHandler {

    private static final Logger logger = LoggerFactory.getLogger(MqErrorHandler.class);

    @Override
    public Object handleError(Message amqpMessage, org.springframework.messaging.Message<?> message,
                              ListenerExecutionFailedException exception) {
        logger.error("MQ message failed, queue:{}, body:{}", amqpMessage.getMessageProperties().getConsumerQueue(),
                new String(amqpMessage.getBody()), exception.getCause());
        throw new AmqpRejectAndDontRequeueException(exception.getCause());
    }
}
