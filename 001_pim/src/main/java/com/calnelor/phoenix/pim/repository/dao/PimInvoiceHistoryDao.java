/*
 * Persistence interface for PimInvoiceHistoryEntity rows that inherits every operation from
 * BaseDao and uses PimInvoiceHistoryExample as its query type.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryExample;

public interface PimInvoiceHistoryDao extends BaseDao<PimInvoiceHistoryEntity, PimInvoiceHistoryExample> {
}
