/*
 * Meta-annotation that makes a type a Spring REST controller with every handler mapped under PATH,
 * giving all pim endpoints one shared prefix.
 */
package com.calnelor.phoenix.pim.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用于接口定义时的统一前缀声明.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@RestController
@RequestMapping(value = MSApiV1Pim.PATH)
public @interface MSApiV1Pim {

  /**
   * 业务相关版本以及开头
   */
  String PATH = "/ms/api/v1/pim";

  /**
   * Not read by this annotation's own mapping, which uses only PATH.
   */
  String NAME = "phoenix-pim-service";
}
