// Stand-in for the in-house library xplatframework: switches on the user context holder bean.
package com.calnelor.xplatframework.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(UserContextConfiguration.class)
public @interface EnableUserContext {
}
