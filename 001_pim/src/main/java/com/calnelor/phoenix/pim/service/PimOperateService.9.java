package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.UpdateAuthSatisfyBean;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.OriginFileEnum;
import com.calnelor.phoenix.pim.common.enums.PimComplianceStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSellerSyncStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimTitleOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.enums.AuditStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthSatisfyStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum;
import com.calnelor.phoenix.tools.enums.InvoiceTypeEnum;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.phoenix.tools.enums.PaymentStatusEnum;
import com.calnelor.phoenix.tools.enums.SaleConfirmStatusEnum;
import com.calnelor.phoenix.tools.enums.SignForStatusEnum;
import com.calnelor.purconfig.client.model.config.item.AllAuthConditionBean;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.utils.JsonUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class PimOperateService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimOperateService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    public void updateAuthSatisfy(String msg) {
        UpdateAuthSatisfyBean updateAuthSatisfyBean = new UpdateAuthSatisfyBean();
        try {
            // If parsing fails, the method logs and returns before any update.
            updateAuthSatisfyBean = (UpdateAuthSatisfyBean) JsonUtils.writeJsonToObject(msg, UpdateAuthSatisfyBean.class);
        } catch (Exception e) {
            logger.warn("触发发票是否满足认证条件重新计算，消息解析异常,{}", e);
            return ;
        }
        // TRUE means the message is invalid. The message is logged and nothing is updated.
        if(validateUpdateAuthSatisfy(updateAuthSatisfyBean)){
            logger.warn("触发发票是否满足认证条件重新计算，参数不合法,{}", msg);
            return ;
        }
        Long groupId = updateAuthSatisfyBean.getGroupId();
        List<Long> inCompanyIds = updateAuthSatisfyBean.getInCompanyIds();
        List<Long> outCompanyIds = updateAuthSatisfyBean.getOutCompanyIds();
        Integer operateRange = updateAuthSatisfyBean.getOperateRange();
        //未认证和认证失败的才需要进行计算，其他状态的就不进行计算了，跳过
        PimInvoiceMainExample initExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria initCriteria = initExample.createCriteria();
        // Only unauthenticated or failed invoices are recomputed. The same status array is reused
        // for every rule pass.
        Integer[] authStatus = {AuthStatusEnum.NO_AUTH.value(),AuthStatusEnum.FAIL_AUTH.value()};
        initCriteria.andAuthStatusIn(Arrays.asList(authStatus));
        //公司及组织更新
        initCriteria.andPurchaserGroupIdEqualTo(groupId);
        // A COMPANY range limits the update to inCompanyIds. Any other range covers the whole
        // group minus outCompanyIds, and the whole group when that list is null or empty.
        if(PimConstants.OperateRange.COMPANY.range().equals(operateRange)){
            initCriteria.andPurchaserCompanyIdIn(inCompanyIds);
        }else if(org.apache.commons.collections.CollectionUtils.isNotEmpty(outCompanyIds)){
            initCriteria.andPurchaserCompanyIdNotIn(outCompanyIds);
        }
        // Every candidate invoice is first reset to UNSATISFY. The rule passes below only set
        // SATISFY, so anything no rule matches stays UNSATISFY.
        PimInvoiceMainEntity initEntity = new PimInvoiceMainEntity();
        initEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.UNSATISFY.value());
        pimInvoiceMainDao.updateByExampleSelective(initEntity, initExample);

        //获取发票规则并依据规则业务Tag，配置勾选，认证条件集合排查条件进行查询更新
        AllAuthConditionBean allAuthConditionBean = updateAuthSatisfyBean.getAllAuthConditionBean();
        List<AllAuthConditionBean.AllAuthConditionInfo> allAuthConditionList = allAuthConditionBean.getAllAuthConditionList();
        // The selective update writes only non-null fields, so only authSatisfyStatus changes. The
        // same entity is shared by every rule pass.
        PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
        updateEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.SATISFY.value());
        //获取默认配置
        AllAuthConditionBean.AllAuthConditionInfo standardRule = allAuthConditionList.stream()
                .filter(r -> r.getBusinessType().equals("DEFAULT")).collect(Collectors.toList()).get(0);
        // Custom rules must run before the DEFAULT rule below, because each one adds its tag to
        // businessTags, which the DEFAULT pass then excludes.
        List<AllAuthConditionBean.AllAuthConditionInfo> customRuleList =  allAuthConditionList.stream()
                .filter(r -> ! r.getBusinessType().equals("DEFAULT")).collect(Collectors.toList());
        // 业务类型规则列表排除业务Tag规则条件
        List<String> businessTags = new ArrayList<>();
        for (AllAuthConditionBean.AllAuthConditionInfo allAuthConditionInfo : customRuleList) {
            // Unchecked conditions are dropped, so they add no filter.
            List<AllAuthConditionBean.AuthConditionInfo> authConditionList = allAuthConditionInfo.getAuthConditionList()
                    .stream().filter(r -> r.getCheckedFlag().equals(AllAuthConditionBean.CheckedFlagEnum.YES))
                    .collect(Collectors.toList());
            updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, authStatus,
                    allAuthConditionInfo.getBusinessType(), businessTags, updateEntity, authConditionList, Boolean.FALSE);
        }
        List<AllAuthConditionBean.AuthConditionInfo> authConditionList = standardRule.getAuthConditionList()
                .stream().filter(r -> r.getCheckedFlag().equals(AllAuthConditionBean.CheckedFlagEnum.YES))
                .collect(Collectors.toList());
        updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, authStatus,
                "DEFAULT", businessTags, updateEntity, authConditionList, Boolean.FALSE);
    }

    /**
     * 校验消息参数是否合法
     * @param updateAuthSatisfyBean 参数
     * @return Boolean 不合法时为TRUE
     */
    private Boolean validateUpdateAuthSatisfy(UpdateAuthSatisfyBean updateAuthSatisfyBean){
        if(null == updateAuthSatisfyBean){
            return Boolean.TRUE;
        }
        // groupId must be positive. Zero or a negative value is rejected.
        if(null == updateAuthSatisfyBean.getGroupId() || 0L >= updateAuthSatisfyBean.getGroupId()){
            return Boolean.TRUE;
        }
        // && binds tighter than ||, so this is invalid when both company lists are null, or when
        // operateRange is null.
        if(null == updateAuthSatisfyBean.getInCompanyIds() && null == updateAuthSatisfyBean.getOutCompanyIds()
                || null == updateAuthSatisfyBean.getOperateRange()){
            return Boolean.TRUE;
        }
        // A COMPANY range with no inCompanyIds would give an empty IN list, so it is rejected
        // here.
        if(PimConstants.OperateRange.COMPANY.range()
                .equals(updateAuthSatisfyBean.getOperateRange()) && CollectionUtils.isEmpty(updateAuthSatisfyBean.getInCompanyIds())){
            return Boolean.TRUE;
        }
        if(null == updateAuthSatisfyBean.getAllAuthConditionBean()){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Marks invoices SATISFY when they match one rule's checked conditions within the group and
     * company scope. For a non-DEFAULT tag, it also adds that tag to businessTags.
     */
    private void updateAuthSatisfyByAuthRule(Long groupId, Integer operateRange, List<Long> inCompanyIds,
                                             List<Long> outCompanyIds, Integer[] authStatus,
                                             String businessTag, List<String> businessTags,
                                             PimInvoiceMainEntity updateEntity,
                                             List<AllAuthConditionBean.AuthConditionInfo> authConditionList,
                                             Boolean seFlag){
        PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria updateCriteria = updateExample.createCriteria();
        updateCriteria.andAuthStatusIn(Arrays.asList(authStatus));

        updateCriteria.andPurchaserGroupIdEqualTo(groupId);
        // Same scope as the reset in updateAuthSatisfy, so only rows that were reset can become
        // SATISFY.
        if(PimConstants.OperateRange.COMPANY.range().equals(operateRange)){
            updateCriteria.andPurchaserCompanyIdIn(inCompanyIds);
        }else if(org.apache.commons.collections.CollectionUtils.isNotEmpty(outCompanyIds)){
            updateCriteria.andPurchaserCompanyIdNotIn(outCompanyIds);
        }

        // Tags collected from the custom rules are excluded here, so an invoice with a custom tag
        // is judged only by its own rule. This works only because the caller runs every custom
        // rule before DEFAULT.
        if("DEFAULT".equals(businessTag)){
            if(!CollectionUtils.isEmpty(businessTags)){
                updateCriteria.andBusinessTagNotIn(businessTags);
            }
        }else{
            updateCriteria.andBusinessTagEqualTo(businessTag);
            businessTags.add(businessTag);
        }
        //发票ID不为空
        updateCriteria.andTaxInvoiceIdGreaterThan(0L);
        // All checked conditions are ANDed into one criteria. If a rule has no checked conditions,
        // every invoice in scope for that tag is marked SATISFY.
        for(AllAuthConditionBean.AuthConditionInfo authConditionInfo : authConditionList){
            switch (authConditionInfo.getCondition()){
                case C01:
                    updateCriteria.andRecogInvoiceIdGreaterThan(0L);
                    break;
                case C02:
                    updateCriteria.andSellerSyncStatusNotEqualTo(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code());
                    break;
                case C03:
                    updateCriteria.andVeriStatusEqualTo(PimVeriStatusEnum.SUCCESS_VERIFY.code());
                    break;
                case C04:
                    updateCriteria.andTitleOkFlagNotEqualTo(PimTitleOkFlagEnum.ERROR.code());
                    break;
                case C05:
                    updateCriteria.andMatchStatusEqualTo(MatchStatusEnum.COMPLETE_MATCH.value());
                    break;
                case C06:
                    updateCriteria.andComplianceStatusNotEqualTo(PimComplianceStatusEnum.NON_COMPLIANCE.code());
                    break;
                case C07:
                    updateCriteria.andSaleConfirmStatusEqualTo(SaleConfirmStatusEnum.COMPLETE_SALE_CONFIRM.value());
                    break;
                case C08:
                    updateCriteria.andPaymentStatusEqualTo(PaymentStatusEnum.COMPLETE_PAY.value());
                    break;
                case C09:
                    updateCriteria.andChargeUpStatusEqualTo(ChargeUpStatusEnum.CHARGE.value());
                    break;
                case C10:
                    updateCriteria.andAuditStatusEqualTo(AuditStatusEnum.SUCCESS_AUDIT.value());
                    break;
                case C11:
                    updateCriteria.andSignForStatusEqualTo(SignForStatusEnum.SIGN_FOR.value());
                    break;
                case seNeedOfd:
                    //特殊电子发票需为OFD原件，另行递归更新；其余仅限专票、通行费、机动车发票
                    if(seFlag){
                        updateCriteria.andInvoiceTypeEqualTo(InvoiceTypeEnum.SPECIAL_ELECTRONIC.value())
                                .andOriginFileEqualTo(OriginFileEnum.OFD.getCode());
                    }else{
                        updateCriteria.andInvoiceTypeIn(Arrays.asList(
                                InvoiceTypeEnum.SPECIAL.value(), InvoiceTypeEnum.TRAFFIC.value(),
                                InvoiceTypeEnum.VEHICLE.value()));
                        // Second pass for the same rule: it rebuilds the filter from scratch with
                        // seFlag TRUE, so seNeedOfd then matches special electronic invoices with
                        // an OFD original. Its update runs before this call's own update at the
                        // end.
                        updateAuthSatisfyByAuthRule(groupId, operateRange, inCompanyIds, outCompanyIds, authStatus,
                                businessTag, businessTags, updateEntity, authConditionList, Boolean.TRUE);
                    }
                    break;
                default:
                    break;
            }
        }
        pimInvoiceMainDao.updateByExampleSelective(updateEntity, updateExample);
    }
}
