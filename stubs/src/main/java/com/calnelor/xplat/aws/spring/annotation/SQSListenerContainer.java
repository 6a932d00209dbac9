// Stand-in for the in-house library xplat.aws: polls the queue of each @SQSListener bean on its own
// thread, hands every message to onMessage and deletes it when onMessage returns true. Errors (for
// example an SQS endpoint that is down) are logged and the poll is retried, so they never stop the
// application.
package com.calnelor.xplat.aws.spring.annotation;

import com.calnelor.phoenix.sqs.BaseSQSListener;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.SmartLifecycle;
import org.springframework.core.annotation.AnnotationUtils;

import software.amazon.awssdk.services.sqs.model.Message;

public class SQSListenerContainer implements SmartLifecycle {

    private static final Logger logger = LoggerFactory.getLogger(SQSListenerContainer.class);

    @Autowired
    private SqsService sqsService;
    @Autowired(required = false)
    private List<BaseSQSListener> listeners = new ArrayList<>();

    private volatile boolean running;

    @Override
    public void start() {
        running = true;
        for (BaseSQSListener listener : listeners) {
            SQSListener annotation = AnnotationUtils.findAnnotation(listener.getClass(), SQSListener.class);
            Thread thread = new Thread(() -> poll(listener, annotation), "sqs-" + annotation.queueName());
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void poll(BaseSQSListener listener, SQSListener annotation) {
        String queueName = annotation.queueName();
        while (running) {
            try {
                for (Message message : sqsService.receive(queueName, annotation.attributeAll())) {
                    if (!running) {
                        return;
                    }
                    Map<String, String> headers = new HashMap<>();
                    message.messageAttributes().forEach((k, v) -> headers.put(k, v.stringValue()));
                    if (listener.onMessage(message.messageId(), headers, message.body())) {
                        sqsService.delete(queueName, message.receiptHandle());
                    }
                }
            } catch (Exception e) {
                if (!running) {
                    return;
                }
                logger.warn("SQS poll of {} failed, retrying in 5s: {}", queueName, e.toString());
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
