package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

/**
 * 发票全字段行，字段即发票主表实体的全部属性（按同名属性拷贝填充）
 */
public class PimInvoiceMainFields extends PimInvoiceMainEntity {
}
