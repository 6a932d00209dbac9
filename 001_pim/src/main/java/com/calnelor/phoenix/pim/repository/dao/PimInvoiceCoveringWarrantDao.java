/*
 * Mapper for PimInvoiceCoveringWarrantEntity on table pim_invoice_covering_warrant, with all
 * statements inherited from BaseDao.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;

public interface PimInvoiceCoveringWarrantDao extends BaseDao<PimInvoiceCoveringWarrantEntity, PimInvoiceCoveringWarrantExample> {
}
