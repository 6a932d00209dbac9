package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemEntity;

/**
 * 缴款书明细，按同名属性从明细实体拷贝
 */
public class MsInvoiceCoveringWarrantItems extends PimInvoiceCoveringWarrantItemEntity {
}
