/*
 * Persistence interface for PimInvoiceInRespEntity rows that inherits every operation from BaseDao
 * and uses PimInvoiceInRespExample as its query type.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespExample;

public interface PimInvoiceInRespDao extends BaseDao<PimInvoiceInRespEntity, PimInvoiceInRespExample> {
}
