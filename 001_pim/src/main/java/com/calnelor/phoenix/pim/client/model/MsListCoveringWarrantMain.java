package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 缴款书主信息
 */
@Data
public class MsListCoveringWarrantMain {
    private Long id;
    private Long groupId;
    private Long companyId;
    private Long orgId;
    /** 缴款书tab编码（实体中为文字，拷贝后另行设置） */
    private Integer payeeSubject;
    private List<MsInvoiceCoveringWarrantItems> invoiceCoveringWarrantItems;
}
