/*
 * Records match results against invoices and derives each invoice's match status from them. All
 * invoices named in the request are loaded with one query. For each match bean, the bean's amount
 * is added to or subtracted from the loaded invoice's running match amount, and a status is chosen
 * from the confirm flag, the total and a tolerance from RuleService. Direct business tags are
 * adjusted when the purchaser uses C01 tag origin, and then a selective update is written. The
 * running total is kept on the loaded entity in memory, so several beans for the same invoice in
 * one request accumulate in order.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsBatchUpdateMatchStatusRequest;
import com.calnelor.phoenix.pim.client.model.MsMatchBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.common.enums.BusinessTagFromEnum;
import com.calnelor.phoenix.pim.common.enums.MatchTypeEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSalesbillRelationDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.purconfig.client.model.config.item.TagOriginBean;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PimInvoiceMatchService extends BaseService {
    private static final Logger log = LoggerFactory.getLogger(PimInvoiceMatchService.class);

    @Autowired
    PimInvoiceSalesbillRelationDao pimInvoiceSalesbillRelationDao;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    RuleService ruleService;
    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimBusinessTagService pimBusinessTagService;

    public MsPimInvoiceResponse batchUpdateMatchStatus(MsBatchUpdateMatchStatusRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        List<MsMatchBean> matchBeans = request.getMatchList();
        PimInvoiceMainEntity entity = null;
        // Duplicate ids are harmless here, because each bean later looks its invoice up in the
        // returned list by id.
        List<Long> invoiceIds =  matchBeans
                .stream().map(r -> r.getInvoiceId()).collect(Collectors.toList());

        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.createCriteria().andIdIn(invoiceIds);
        List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(example);
        PimInvoiceMainEntity loadedEntity = null;
        for(MsMatchBean bean : matchBeans) {
            // A fresh sparse entity carries only the fields to change, because
            // updateByPrimaryKeySelective writes only non-null fields and leaves the rest of the
            // row as it is.
            entity = new PimInvoiceMainEntity();
            entity.setId(bean.getInvoiceId());
            entity.setBussinessNo(bean.getBussinessNo());
            entity.setBussinessId(bean.getBussinessId());
            entity.setMatchTime(new Date());
            Integer matchType = bean.getMatchType();

            // A bean whose invoice id was not returned by the query is skipped, and the loop goes
            // on with the remaining beans.
            loadedEntity = entityList.stream().filter(r -> r.getId().equals(bean.getInvoiceId())).findFirst().orElse(null);
            if (loadedEntity == null) {
                log.warn("批量更新匹配状态--发票不存在，invoiceId[{}]", bean.getInvoiceId());
                continue;
            }
            BigDecimal totalMatchAmount = BigDecimal.ZERO;
            if (matchType.equals(MatchTypeEnum.CANCEL_MATCH.getValue())) {
                // Cancelling subtracts the bean's amount from the stored total. For example, a
                // stored 100.00 with a cancel of 30 gives 70.00.
                totalMatchAmount = loadedEntity.getMatchAmount().subtract(new BigDecimal(bean.getMatchAmount()));

            } else {
                totalMatchAmount = loadedEntity.getMatchAmount().add(new BigDecimal(bean.getMatchAmount()));
            }
            // The loaded entity is updated in memory so that a later bean for the same invoice in
            // this request starts from this total rather than the database value.
            loadedEntity.setMatchAmount(totalMatchAmount);
            entity.setMatchAmount(totalMatchAmount);

            /**
             * 匹配状态规则：
             * 1、ableConfirm为true，则匹配状态为待确认
             * 2、ableConfirm为false时：
             *    总匹配金额为0（或绝对值不超过0.001），则为未匹配；
             *    否则价税合计与总匹配金额的差额在允许范围内，则为完全匹配，不在则为部分匹配
             */
            if(bean.getAbleConfirm().equals(true)) {
                entity.setMatchStatus(MatchStatusEnum.NEED_CONFIRM.value());
            } else {
                // 是否匹配完成
                BigDecimal gap = ruleService.matchCalRules(loadedEntity.getId(),
                        loadedEntity.getPurchaserGroupId(), loadedEntity.getPurchaserCompanyId());
                // Only the size of the difference counts. With amountWithTax 1000.00 and a gap of
                // 0.05, totals of 999.97 and 1000.03 are both complete matches, and 999.90 is
                // in-match.
                final BigDecimal diff = loadedEntity.getAmountWithTax().subtract(totalMatchAmount);
                // A total such as 0.0005 or -0.0008 counts as no match, and the row's match amount
                // is written as exactly zero.
                if(0 == totalMatchAmount.compareTo(BigDecimal.ZERO) || totalMatchAmount.abs().compareTo(new BigDecimal("0.001")) <= 0) {
                    //如果总匹配金额为0，则主表匹配状态为未匹配
                    entity.setMatchAmount(BigDecimal.ZERO);
                    entity.setMatchStatus(MatchStatusEnum.NOT_MATCH.value());
                } else {
                    if (gap.compareTo(diff.abs()) >= 0) {
                        //完全匹配
                        entity.setMatchStatus(MatchStatusEnum.COMPLETE_MATCH.value());
                    } else {
                        entity.setMatchStatus(MatchStatusEnum.IN_MATCH.value());
                    }
                }

            }

            /*业务标签变化：
            1、当采购方有C01时 直接匹配的业务标签变化
            2、当匹配类型是取消匹配，直接关联业务标签删除
            3、当匹配类型是匹配，直接关联业务标签的值是本次的salesBillType
             */
            dealMatchBusinessTag(entity,loadedEntity,bean,matchType);


            // The write runs after dealMatchBusinessTag so that the business tag string it sets is
            // saved in the same update.
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
            // 配单状态变化后触发认证条件重新计算
            try{
                // A recalculation failure is only logged. The match update is already written, and
                // the loop goes on with the next bean.
                pimSyncCommonService.triggerCalAuthSatisfyStatus(entity.getId());
            }catch (Exception e) {
                log.warn("配单完成触发认证条件重算异常，{}", e.toString());
            }

        }
        // Success is returned even when beans were skipped because their invoice was not found.
        response.setCode(ResultCode.SUCCESS.code());
        response.setMessage(ResultCode.SUCCESS.message());
        return response;
    }

    /**
     * Acts only when the purchaser group and company use C01 tag origin, and otherwise leaves the
     * tags and the entity's businessTag unchanged. On cancel, the direct tags are deleted. On
     * match, the direct tags are replaced by the single salesbillType only if the stored set
     * differs, so re-sending the same type causes no delete or insert. The DEFAULT-source tags are
     * then re-read so that the joined string reflects the change.
     */
    private void dealMatchBusinessTag(PimInvoiceMainEntity entity, PimInvoiceMainEntity loadedEntity, MsMatchBean bean, Integer matchType) {
        if (ruleService.checkBusinessTagOrigin(loadedEntity.getPurchaserGroupId(), loadedEntity.getPurchaserCompanyId(),
                TagOriginBean.TagOriginEnum.C01)) {
            if (MatchTypeEnum.CANCEL_MATCH.getValue().equals(matchType)) {
                pimBusinessTagService.deleteBusinessTag(loadedEntity.getId(), BusinessTagFromEnum.DIRECT.getCode());
            } else {
                //1.业务标签直接匹配变化 匹配类型时，采用直接关联的关联salesBillType
                Set<String> businessTagSet = new HashSet<>();
                businessTagSet.add(bean.getSalesbillType());
                if (!pimBusinessTagService.queryBusinessTag(loadedEntity.getId(), BusinessTagFromEnum.DIRECT.getCode())
                        .equals(businessTagSet)) {
                    pimBusinessTagService.deleteBusinessTag(loadedEntity.getId(), BusinessTagFromEnum.DIRECT.getCode());
                    if (CollectionUtils.isNotEmpty(businessTagSet)) {
                        pimBusinessTagService.batchInsertBusinessTag(loadedEntity.getId(), businessTagSet, BusinessTagFromEnum.DIRECT.getCode());
                    }
                }
            }
            //业务全标签
            String businessTag = pimBusinessTagService.queryBusinessTag(loadedEntity.getId(), BusinessTagFromEnum.DEFAULT.getCode()).stream().collect(Collectors.joining(","));
            // Tags are joined in the order the query returns them, so stored tags A and B become
            // "A,B".
            entity.setBusinessTag(businessTag);
        }
    }

}
