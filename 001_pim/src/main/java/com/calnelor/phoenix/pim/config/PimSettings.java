/*
 * Holds limits bound from properties under the pim.settings prefix. Each field keeps its default
 * until a matching property is applied through its setter.
 */
package com.calnelor.phoenix.pim.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("pim.settings")
public class PimSettings {

    /**
     * accessToken有效时长
     */
    private long accessTokenValidTimeInSeconds = 60 * 60 * 10L;
    /**
     * 自定义导出最大行数
     */
    private long maxCustomExportNum = 50000L;
    /**
     * 影像文件最大下载数量
     */
    private long maxDownloadImagsNum = 300L;
    /**
     * 自定义批量修改付款状态页面最大导入次数
     */
    private long maxImportUpdatePayStatusNum = 5000L;

    /**
     * The default 60 * 60 * 10L is 36000 seconds, that is 10 hours; the L suffix makes the product
     * a long.
     */
    public long getAccessTokenValidTimeInSeconds() {
        return this.accessTokenValidTimeInSeconds;
    }

    public void setAccessTokenValidTimeInSeconds(long accessTokenValidTimeInSeconds) {
        this.accessTokenValidTimeInSeconds = accessTokenValidTimeInSeconds;
    }

    public long getMaxCustomExportNum() {
        return this.maxCustomExportNum;
    }

    public void setMaxCustomExportNum(long maxCustomExportNum) {
        this.maxCustomExportNum = maxCustomExportNum;
    }

    public long getMaxDownloadImagsNum() {
        return this.maxDownloadImagsNum;
    }

    public void setMaxDownloadImagsNum(long maxDownloadImagsNum) {
        this.maxDownloadImagsNum = maxDownloadImagsNum;
    }

    public long getMaxImportUpdatePayStatusNum() {
        return maxImportUpdatePayStatusNum;
    }

    public void setMaxImportUpdatePayStatusNum(long maxImportUpdatePayStatusNum) {
        this.maxImportUpdatePayStatusNum = maxImportUpdatePayStatusNum;
    }
}
