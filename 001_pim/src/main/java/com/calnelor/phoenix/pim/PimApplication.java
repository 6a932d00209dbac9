package com.calnelor.phoenix.pim;

import com.ctrip.framework.apollo.spring.annotation.EnableApolloConfig;
import com.calnelor.phoenix.oss.annotations.EnableOss;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.xplat.aws.spring.annotation.EnableAwsClient;
import com.calnelor.xplatframework.spring.annotations.EnableUserContext;
import com.calnelor.xplatjob.config.XxlJobConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * Component and Feign scanning cover all of com.calnelor rather than only this package, so beans
 * and clients defined in shared libraries are registered too. AWS clients are picked up only from
 * the sqs package.
 */
@EnableApolloConfig
@SpringBootApplication
@EnableEurekaClient
@EnableOss
@EnableFeignClients(basePackages = { "com.calnelor" })
@EnableConfigurationProperties({PimSettings.class, XxlJobConfig.class, OpenapiSettings.class})
@ComponentScan("com.calnelor")
@EnableAwsClient(packages = "com.calnelor.phoenix.pim.sqs")
@EnableUserContext
@EnableAsync
public class PimApplication {

	public static void main(String[] args) {
		SpringApplication.run(PimApplication.class, args);
	}

}
