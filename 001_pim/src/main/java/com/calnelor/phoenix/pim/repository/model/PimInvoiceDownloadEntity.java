/*
 * Lombok @Data bean for a download task. It holds the file name, suffix, URL and type, the
 * requesting user and group, and the processing status, remark and time with the currentNum and
 * tryNum counters.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceDownloadEntity extends BaseEntity {
    private Date createTime;
    private Integer currentNum;
    private String downloadFileName;
    private Long downloadGroupId;
    private String downloadSuffix;
    private Integer downloadType;
    private String downloadUrl;
    private Long downloadUserId;
    private String downloadUserName;
    private String processRemark;
    private Integer processStatus;
    private Date processTime;
    private Integer tryNum;
}
