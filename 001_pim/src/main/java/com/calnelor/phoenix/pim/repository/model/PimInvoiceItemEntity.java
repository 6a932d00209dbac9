package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceItemEntity extends BaseEntity {
    private Date createTime;
    private String invoiceCode;
    private Long invoiceId;
    private String invoiceNo;
    private String taxRate;
    private Date updateTime;
}
