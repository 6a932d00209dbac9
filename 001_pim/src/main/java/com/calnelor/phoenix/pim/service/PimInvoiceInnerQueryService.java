/*
 * Loads invoice main records by a list of ids for internal callers and returns them as
 * PimInvoiceMainFields. When the request names fields, each name is checked against
 * COLUMN_NAME_PATTERN, and the extended example selects only those columns. Without fields, the
 * plain DAO selects whole rows. Both paths end in the same property copy into the response list.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsGetPimInvoiceByIdsRequest;
import com.calnelor.phoenix.pim.client.model.PimFullFieldResponse;
import com.calnelor.phoenix.pim.client.model.PimInvoiceMainFields;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PimInvoiceInnerQueryService {

    /**
     * Accepts names made of ASCII letters, digits and underscores that do not begin with a digit:
     * invoice_no passes, while 1col fails, and so does tax rate with a space.
     */
    private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*$");

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    public PimFullFieldResponse getInvoiceByIds(MsGetPimInvoiceByIdsRequest request) {
        PimFullFieldResponse response = new PimFullFieldResponse();
        // An empty or missing id list returns PARAM_IS_BLANK without querying.
        if(CollectionUtils.isEmpty(request.getInvoiceIds())){
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message(ResultCode.PARAM_IS_BLANK.message());
        }
        List<PimInvoiceMainEntity> pimInvoiceMainEntities;
        if(CollectionUtils.isNotEmpty(request.getFields())){
            // Every name is checked before any is added, so a single null or malformed entry
            // rejects the whole request with a fail code.
            for (Object field : request.getFields()) {
                if (field == null || !COLUMN_NAME_PATTERN.matcher(field.toString()).matches()) {
                    return response.code(Response.Fail).message("字段名不合法");
                }
            }
            PimInvoiceMainExtExample pimInvoiceMainExtExample = new PimInvoiceMainExtExample();
            pimInvoiceMainExtExample.createCriteria().andIdIn(request.getInvoiceIds());
            // Each accepted name is added to the select column list as given.
            request.getFields().stream().forEach(r->
                pimInvoiceMainExtExample.addField(r));
            pimInvoiceMainEntities = pimInvoiceMainDaoExt.selectByExample(pimInvoiceMainExtExample);
        }else{
            PimInvoiceMainExample pimInvoiceMainExample = new PimInvoiceMainExample();
            pimInvoiceMainExample.createCriteria().andIdIn(request.getInvoiceIds());
            pimInvoiceMainEntities = pimInvoiceMainDao.selectByExample(pimInvoiceMainExample);
        }
        // No matching ids still counts as success, with a no-data message and no result list.
        if(CollectionUtils.isEmpty(pimInvoiceMainEntities)){
            return response.code(ResultCode.SUCCESS.code()).message("没有相关数据");
        }
        List<PimInvoiceMainFields> pimInvoiceMainFieldsList = new ArrayList<>();
        pimInvoiceMainEntities.stream().forEach(entity ->{

            PimInvoiceMainFields pimInvoiceMainFields = new PimInvoiceMainFields();
            // Spring's copyProperties fills the target from the entity's readable properties whose
            // names and types match writable ones on the target.
            BeanUtils.copyProperties(entity, pimInvoiceMainFields);

            pimInvoiceMainFieldsList.add(pimInvoiceMainFields);
        });

        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).result(pimInvoiceMainFieldsList);
    }
}
