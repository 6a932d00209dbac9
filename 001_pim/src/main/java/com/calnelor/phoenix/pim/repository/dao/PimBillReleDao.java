/*
 * Mapper for PimBillReleEntity on table pim_bill_rele, with all SQL inherited from BaseDao.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimBillReleEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillReleExample;

public interface PimBillReleDao extends BaseDao<PimBillReleEntity, PimBillReleExample> {
}
