/*
 * Mapper for PimInvoiceCustomDictEntity on table pim_invoice_custom_dict, with SQL generated by
 * BaseSqlProvider.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictExample;

public interface PimInvoiceCustomDictDao extends BaseDao<PimInvoiceCustomDictEntity, PimInvoiceCustomDictExample> {
}
