/*
 * Bill record holding ids, the bill and accountant numbers, an integer business type code,
 * billJson text and linked invoice ids. The occupation amount is kept as text rather than as a
 * number.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 开放接口新增的单据
 */
@Data
public class MsBillInfo {
    private Long id;
    private Long orgId;
    private String billNo;
    private String accountantNo;
    /** 业务类型：1对私 2对公 */
    private Integer bussinessType;
    private String billJson;
    /** 关联的发票id（新增时关联，详情时返回） */
    private List<Long> invoiceIds;
    /** 单据占用发票的金额（发票关联单据时返回） */
    private String occupationAmount;
}
