/*
 * Carries one export request: the business type chosen in the export dialog, an invoice page
 * query, a bill export request and the caller's group and user.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsBillsExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;

import lombok.Data;

/**
 * 对象信息
 * 清单导出请求
 */
@Data
public class BillsExportBean {

    /** 导出弹窗的选择业务类型 */
    private Integer bussinessType  ;

    /** 多抬头分页查询的请求实体 */
    private MsPimInvoiceGetPageRequest invoiceRequest;

    /** 费用单导出的请求实体 */
    private MsBillsExportRequest billRequest;

    /** 会话信息 */
    private Long groupId;

    /**
     * Id of the user who makes the export.
     */
    private Long sysUserId;

    /**
     * Name of that same user.
     */
    private String sysUserName;



}
