/*
 * Mapper for PimInvoiceComplianceEntity on table pim_invoice_compliance, using
 * PimInvoiceComplianceExample criteria through BaseDao.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceExample;

public interface PimInvoiceComplianceDao extends BaseDao<PimInvoiceComplianceEntity, PimInvoiceComplianceExample> {
}
