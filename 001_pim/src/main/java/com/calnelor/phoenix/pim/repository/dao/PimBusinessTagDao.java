/*
 * Mapper for PimBusinessTagEntity on table pim_business_tag, queried through PimBusinessTagExample
 * via BaseDao.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.BaseDao;
import com.calnelor.phoenix.pim.repository.model.PimBusinessTagEntity;
import com.calnelor.phoenix.pim.repository.model.PimBusinessTagExample;

public interface PimBusinessTagDao extends BaseDao<PimBusinessTagEntity, PimBusinessTagExample> {
}
