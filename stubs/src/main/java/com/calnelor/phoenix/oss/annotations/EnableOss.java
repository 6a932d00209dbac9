// Stand-in for the in-house library phoenix oss: switches on the OssUtil bean.
package com.calnelor.phoenix.oss.annotations;

import com.calnelor.phoenix.oss.OssUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(OssUtil.class)
public @interface EnableOss {
}
