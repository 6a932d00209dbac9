/*
 * Persistence interface for PimInvoiceCustomsItemEntity rows that inherits all of its operations
 * from BaseDao and uses PimInvoiceCustomsItemExample for queries.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemExample;

public interface PimInvoiceCustomsItemDao extends BaseDao<PimInvoiceCustomsItemEntity, PimInvoiceCustomsItemExample> {
}
