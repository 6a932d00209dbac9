/*
 * Lombok @Data bean for an image attached to an invoice. It holds the image id, URL, integer
 * source and status codes, and creator and updater ids with their times.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceAttachImageEntity extends BaseEntity {
    private Date createTime;
    private Long createUserId;
    private Integer imageFrom;
    private Long imageId;
    private Integer imageStatus;
    private String imageUrl;
    private Long invoiceId;
    private Date updateTime;
    private Long updateUserId;
}
