package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

/**
 * 运维发票列表行，按同名属性从发票主表实体拷贝
 */
public class MsOpsInvoiceListRow extends PimInvoiceMainEntity {
}
