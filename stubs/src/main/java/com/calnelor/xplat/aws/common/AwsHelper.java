// Stand-in for the in-house library xplat.aws: builds the SQS queue name (no environment prefix here).
package com.calnelor.xplat.aws.common;

public class AwsHelper {

    public static String buildQueueName(String queueName) {
        return queueName;
    }
}
