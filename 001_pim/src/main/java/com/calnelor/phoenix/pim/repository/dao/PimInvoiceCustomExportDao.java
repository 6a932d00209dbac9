/*
 * Mapper for PimInvoiceCustomExportEntity on table pim_invoice_custom_export, with all CRUD
 * inherited from BaseDao.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportExample;

public interface PimInvoiceCustomExportDao extends BaseDao<PimInvoiceCustomExportEntity, PimInvoiceCustomExportExample> {
}
