// Stand-in for the in-house library phoenix sqs: the superclass of the SQS listeners. onMessage gets
// the message attributes as headers; true means handled, and the message is then deleted.
package com.calnelor.phoenix.sqs;

import java.util.Map;

public abstract class BaseSQSListener {

    public abstract boolean onMessage(String messageId, Map headers, String messageBody);
}
