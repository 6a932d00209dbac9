/*
 * Persistence interface for PimInvoiceInReqEntity rows that inherits every operation from BaseDao
 * and uses PimInvoiceInReqExample as its query type.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;

public interface PimInvoiceInReqDao extends BaseDao<PimInvoiceInReqEntity, PimInvoiceInReqExample> {
}
