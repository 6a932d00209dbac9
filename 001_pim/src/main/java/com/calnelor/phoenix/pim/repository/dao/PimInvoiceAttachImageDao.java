/*
 * Mapper for PimInvoiceAttachImageEntity on table pim_invoice_attach_image, with its SQL built by
 * BaseSqlProvider.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;

public interface PimInvoiceAttachImageDao extends BaseDao<PimInvoiceAttachImageEntity, PimInvoiceAttachImageExample> {
}
