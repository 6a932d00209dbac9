/*
 * Persistence interface for PimInvoiceMainEntity rows that inherits every operation from BaseDao
 * and uses PimInvoiceMainExample as its query type.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

public interface PimInvoiceMainDao extends BaseDao<PimInvoiceMainEntity, PimInvoiceMainExample> {
}
