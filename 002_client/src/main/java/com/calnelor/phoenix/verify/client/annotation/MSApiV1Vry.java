package com.calnelor.phoenix.verify.client.annotation;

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
@RequestMapping(value = MSApiV1Vry.PATH)
public @interface MSApiV1Vry {

  /**
   * 业务相关版本以及开头
   */
  String PATH = "/ms/api/v1/vry";

  /**
   * Service name of the verify service. Callers use it as the Feign client name, which the ribbon
   * server list in configuration is keyed by. It is not part of any route; only PATH feeds the
   * request mapping.
   */
  String NAME = "phoenix-invoice-verify-service";
}
