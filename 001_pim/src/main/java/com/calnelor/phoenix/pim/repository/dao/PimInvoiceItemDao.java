/*
 * Persistence interface for PimInvoiceItemEntity rows that inherits every operation from BaseDao
 * and uses PimInvoiceItemExample as its query type.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;

public interface PimInvoiceItemDao extends BaseDao<PimInvoiceItemEntity, PimInvoiceItemExample> {
}
