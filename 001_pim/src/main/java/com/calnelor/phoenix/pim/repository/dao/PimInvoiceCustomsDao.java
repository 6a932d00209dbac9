/*
 * Persistence interface for PimInvoiceCustomsEntity rows that inherits every operation from
 * BaseDao and uses PimInvoiceCustomsExample as its query type.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsExample;

public interface PimInvoiceCustomsDao extends BaseDao<PimInvoiceCustomsEntity, PimInvoiceCustomsExample> {
}
