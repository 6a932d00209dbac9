/*
 * Persistence interface for PimInvoiceDownloadEntity via BaseDao, with plain Object bound as the
 * example-type parameter.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;

public interface PimInvoiceDownloadDao extends BaseDao<PimInvoiceDownloadEntity, Object> {
}
