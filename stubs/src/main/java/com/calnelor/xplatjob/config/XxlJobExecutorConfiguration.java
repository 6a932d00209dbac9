// Stand-in for the in-house library xplatjob: starts the xxl-job executor from XxlJobConfig.
// XxlJobSpringExecutor 2.1.2 starts itself in afterPropertiesSet and stops in destroy.
package com.calnelor.xplatjob.config;

import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class XxlJobExecutorConfiguration {

    @Autowired
    private XxlJobConfig xxlJobConfig;

    @Bean
    public XxlJobSpringExecutor xxlJobExecutor() {
        XxlJobSpringExecutor executor = new XxlJobSpringExecutor();
        executor.setAdminAddresses(xxlJobConfig.getAdmin().getAddresses());
        executor.setAccessToken(xxlJobConfig.getAccessToken());
        executor.setAppName(xxlJobConfig.getExecutor().getAppname());
        executor.setIp(xxlJobConfig.getExecutor().getIp());
        executor.setPort(xxlJobConfig.getExecutor().getPort());
        executor.setLogPath(xxlJobConfig.getExecutor().getLogpath());
        executor.setLogRetentionDays(xxlJobConfig.getExecutor().getLogretentiondays());
        return executor;
    }
}
