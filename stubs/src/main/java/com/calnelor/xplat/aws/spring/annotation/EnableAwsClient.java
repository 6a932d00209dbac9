// Stand-in for the in-house library xplat.aws: registers the @SQSListener classes of the given
// packages as beans and polls their queues.
package com.calnelor.xplat.aws.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import({SQSListenerRegistrar.class, SQSListenerContainer.class})
public @interface EnableAwsClient {

    String[] packages();
}
