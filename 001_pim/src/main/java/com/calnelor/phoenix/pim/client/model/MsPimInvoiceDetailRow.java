package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;

/**
 * 发票明细行，按同名属性从发票明细实体拷贝
 */
public class MsPimInvoiceDetailRow extends PimInvoiceItemEntity {
}
