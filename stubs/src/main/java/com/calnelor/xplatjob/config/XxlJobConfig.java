// Stand-in for the in-house library xplatjob: the xxl-job executor settings (prefix xxl.job).
// An empty admin address means the executor runs without an admin server.
package com.calnelor.xplatjob.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "xxl.job")
public class XxlJobConfig {

    private Admin admin = new Admin();
    private Executor executor = new Executor();
    private String accessToken;

    @Data
    public static class Admin {
        private String addresses;
    }

    @Data
    public static class Executor {
        private String appname = "phoenix-pim-service";
        private String ip;
        private int port = 9999;
        private String logpath = System.getProperty("java.io.tmpdir") + "/xxl-job/jobhandler";
        private int logretentiondays = 30;
    }
}
