/*
 * Persistence interface for PimInvoiceSyscodeEntity rows that inherits every operation from
 * BaseDao and uses PimInvoiceSyscodeExample as its query type.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeExample;

public interface PimInvoiceSyscodeDao extends BaseDao<PimInvoiceSyscodeEntity, PimInvoiceSyscodeExample> {
}
