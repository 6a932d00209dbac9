/*
 * Mapper giving PimBillEntity its CRUD through BaseDao, with table pim_bill and PimBillExample as
 * criteria.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimBillEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillExample;

public interface PimBillDao extends BaseDao<PimBillEntity, PimBillExample> {
}
