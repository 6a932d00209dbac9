// Stand-in for the in-house library xplat.aws: marks a class that receives the messages of an SQS queue.
package com.calnelor.xplat.aws.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SQSListener {

    String queueName();

    /** true: the message attributes are handed to the listener as headers. */
    boolean attributeAll() default false;
}
