/*
 * Keeps the business tags of an invoice as rows keyed by invoice id and origin, and mirrors them
 * into the invoice main record. The query, delete and batch-insert methods are the building
 * blocks. An origin above the DEFAULT code narrows query and delete to that origin, while DEFAULT
 * covers every origin. setRecogBusinessTag uses these methods to reconcile the image-recognition
 * origin with one incoming tag, then rewrites the main record's business_tag from all origins.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.common.enums.BusinessTagFromEnum;
import com.calnelor.phoenix.pim.repository.dao.PimBusinessTagDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimBusinessTagEntity;
import com.calnelor.phoenix.pim.repository.model.PimBusinessTagExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PimBusinessTagService {

    private static final Logger log = LoggerFactory.getLogger(PimBusinessTagService.class);

    @Autowired
    PimBusinessTagDao pimBusinessTagDao;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;


    /**
     * 查询发票下某来源的业务标签
     * @param origin 如果需要查询所有业务标签，origin设置为0，即：BusinessTagFromEnum.DEFAULT
     */
    public Set<String> queryBusinessTag(final Long invoiceId, final Integer origin) {
        PimBusinessTagExample example = new PimBusinessTagExample();
        PimBusinessTagExample.Criteria criteria = example.createCriteria();
        criteria.andInvoiceIdEqualTo(invoiceId);
        // origin is unboxed for this comparison, so it must not be null; the DEFAULT code or
        // anything below it adds no origin filter.
        if( origin > BusinessTagFromEnum.DEFAULT.getCode()){
            criteria.andOriginEqualTo(origin);
        }
        List<PimBusinessTagEntity> pimBusinessTagEntities = pimBusinessTagDao.selectByExample(example);
        // Collecting into a set drops duplicate tags, so the same tag stored under two origins
        // appears once.
        return pimBusinessTagEntities.stream().map(r->r.getBusinessTag()).collect(Collectors.toSet());
    }

    /**
     * 删除某来源的业务标签
     * @param origin 如果需要删除所有业务标签，origin设置为0，即：BusinessTagFromEnum.DEFAULT
     */
    public Boolean deleteBusinessTag(final Long invoiceId, final Integer origin) {
        PimBusinessTagExample example = new PimBusinessTagExample();
        PimBusinessTagExample.Criteria criteria = example.createCriteria();
        criteria.andInvoiceIdEqualTo(invoiceId);
        if( origin > BusinessTagFromEnum.DEFAULT.getCode()){
            criteria.andOriginEqualTo(origin);
        }
        // Returns true only when at least one row was removed, so deleting where nothing is stored
        // gives false.
        return pimBusinessTagDao.deleteByExample(example) > 0 ;
    }

    /**
     * Builds one row per tag, all sharing the invoice id and origin, and inserts them in one call
     * limited to the three listed columns; true means at least one row was inserted.
     */
    public Boolean batchInsertBusinessTag(final Long invoiceId, final Set<String> businessTagSet, final Integer origin){
        List<PimBusinessTagEntity> pimBusinessTagEntities = new ArrayList<PimBusinessTagEntity>();
        for(String businessTag : businessTagSet){
            PimBusinessTagEntity pimBusinessTagEntity = new PimBusinessTagEntity();
            pimBusinessTagEntity.setInvoiceId(invoiceId);
            pimBusinessTagEntity.setOrigin(origin);
            pimBusinessTagEntity.setBusinessTag(businessTag);
            pimBusinessTagEntities.add(pimBusinessTagEntity);
        }
        return  pimBusinessTagDao.batchInsertSelective(pimBusinessTagEntities, "invoice_id", "origin", "business_tag") > 0 ;
    }

    /**
     * 设置影像识别的业务标签
     */
    public void setRecogBusinessTag(final Long invoiceId, final String businessTag){
        try{
            Set<String> businessTagSet = new HashSet<>();
            businessTagSet.add(businessTag);

            // 获取影像识别的业务标签，若数据不一致则删除后新增
            Set<String> querySet = queryBusinessTag(invoiceId, BusinessTagFromEnum.RECOG.getCode());
            // A blank tag removes any stored recognition tags. With none stored, the tag is
            // inserted. If the stored set differs, e.g. {A} against incoming B, it is deleted and
            // {B} inserted. An equal set is left alone.
            if(StringUtils.isEmpty(businessTag)){
                if(CollectionUtils.isNotEmpty(querySet)){
                    deleteBusinessTag(invoiceId, BusinessTagFromEnum.RECOG.getCode());
                }
            }
            else if(CollectionUtils.isEmpty(querySet)){
                batchInsertBusinessTag(invoiceId, businessTagSet,BusinessTagFromEnum.RECOG.getCode());
            }
            else if(!querySet.equals(businessTagSet)){
                deleteBusinessTag(invoiceId, BusinessTagFromEnum.RECOG.getCode());
                batchInsertBusinessTag(invoiceId, businessTagSet,BusinessTagFromEnum.RECOG.getCode());
            }

            // 更新到main表的 business_tag 字段中
            PimInvoiceMainEntity invoiceMainEntity = new PimInvoiceMainEntity();
            invoiceMainEntity.setId(invoiceId);
            invoiceMainEntity.setBusinessTag(queryBusinessTag(invoiceId, BusinessTagFromEnum.DEFAULT.getCode()).stream().distinct().collect(Collectors.joining(",")));
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceMainEntity);
        }
        catch (Exception e){
            // Any failure, including one between the delete and the insert, is only logged and not
            // rethrown, so callers get no signal of it.
            log.error("设置影像识别业务标签异常:{}", e);
        }
    }
}
