/*
 * Mapper for PimInvoiceCoveringWarrantItemEntity on table pim_invoice_covering_warrant_item, using
 * PimInvoiceCoveringWarrantItemExample criteria via BaseDao.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemExample;

public interface PimInvoiceCoveringWarrantItemDao extends BaseDao<PimInvoiceCoveringWarrantItemEntity, PimInvoiceCoveringWarrantItemExample> {
}
