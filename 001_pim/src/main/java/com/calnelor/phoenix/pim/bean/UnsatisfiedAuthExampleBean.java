package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 未认证发票提醒信息
 *
 */
@Data
public class UnsatisfiedAuthExampleBean {

    /**
     * 认证相关的查询条件
     */
    private PimInvoiceMainExtExample authExample;

    /**
     * 通用查询条件
     */
    private PimInvoiceMainExtExample commonExample;

}
