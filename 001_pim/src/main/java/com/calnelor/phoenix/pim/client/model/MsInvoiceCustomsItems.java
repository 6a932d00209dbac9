package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemEntity;

/**
 * 报关单明细，按同名属性从明细实体拷贝
 */
public class MsInvoiceCustomsItems extends PimInvoiceCustomsItemEntity {
}
