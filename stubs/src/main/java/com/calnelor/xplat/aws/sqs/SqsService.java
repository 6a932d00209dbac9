// Stand-in for the in-house library xplat.aws: sends to and reads from SQS through the AWS SDK v2
// client, at the endpoint of the settings (ElasticMQ here). Queues are created when missing.
package com.calnelor.xplat.aws.sqs;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.wicp.tams.common.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;
import software.amazon.awssdk.services.sqs.model.MessageAttributeValue;

@Service
public class SqsService {

    private static final Logger logger = LoggerFactory.getLogger(SqsService.class);

    @Value("${aws.sqs.endpoint:http://127.0.0.1:9324}")
    private String endpoint;
    @Value("${aws.sqs.region:us-east-1}")
    private String region;

    private SqsClient sqsClient;

    @PostConstruct
    public void init() {
        sqsClient = SqsClient.builder()
                .endpointOverride(URI.create(endpoint))
                .region(Region.of(region))
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create("x", "x")))
                .build();
    }

    @PreDestroy
    public void close() {
        sqsClient.close();
    }

    public Result sendStrMsg(String queueName, String body, Map<String, String> attributes) {
        try {
            Map<String, MessageAttributeValue> values = new HashMap<>();
            // SQS refuses empty attribute values, so those are left out
            attributes.forEach((k, v) -> {
                if (v != null && !v.isEmpty()) {
                    values.put(k, MessageAttributeValue.builder().dataType("String").stringValue(v).build());
                }
            });
            String messageId = sqsClient.sendMessage(b -> b.queueUrl(queueUrl(queueName))
                    .messageBody(body).messageAttributes(values)).messageId();
            return Result.getSuc(messageId);
        } catch (Exception e) {
            logger.error("SQS send to {} failed", queueName, e);
            return Result.getError(e.getMessage());
        }
    }

    /** Long-polls the queue for up to 10 messages; with attributeAll the message attributes come along. */
    public List<Message> receive(String queueName, boolean attributeAll) {
        return sqsClient.receiveMessage(b -> b.queueUrl(queueUrl(queueName)).maxNumberOfMessages(10)
                .waitTimeSeconds(10)
                .messageAttributeNames(attributeAll ? Collections.singletonList("All") : Collections.emptyList())).messages();
    }

    public void delete(String queueName, String receiptHandle) {
        sqsClient.deleteMessage(b -> b.queueUrl(queueUrl(queueName)).receiptHandle(receiptHandle));
    }

    /** CreateQueue creates the queue when missing and otherwise just returns its url. */
    private String queueUrl(String queueName) {
        return sqsClient.createQueue(b -> b.queueName(queueName)).queueUrl();
    }
}
