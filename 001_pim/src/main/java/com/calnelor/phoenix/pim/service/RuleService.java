/*
 * Turns purchaser configuration items into decisions about an invoice. Each item is fetched from
 * the configuration client by purchaser group, company and item code. Most methods parse the
 * returned JSON content into the bean for that item and keep only the entries whose checked flag
 * is YES. They then reduce those entries to a boolean or, for tolerance, a BigDecimal.
 * `getConfigItem` wraps the same request building with JSON logging, and `checkBusinessTagOrigin`
 * is the only method that looks at the response code before using the result. The methods read no
 * shared mutable state, so they can be called in any order.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.cache.util.RedisUtil;
import com.calnelor.phoenix.pim.client.PurconfigItemClient;
import com.calnelor.phoenix.pim.common.enums.PimChargeUpStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimPaymentStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.tools.enums.ResponseStatusEnum;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemRequest;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.ConfigitemBean;
import com.calnelor.purconfig.client.model.config.item.MatchConditionAffirmBean;
import com.calnelor.purconfig.client.model.config.item.MatchConditionAutoBean;
import com.calnelor.purconfig.client.model.config.item.MatchConditionBean;
import com.calnelor.purconfig.client.model.config.item.MatchRulesTypeBean;
import com.calnelor.purconfig.client.model.config.item.TagOriginBean;
import com.calnelor.xplatframework.service.BaseService;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class RuleService extends BaseService{

    @Autowired
    PurconfigItemClient purconfigItemClient;
    @Autowired
    RedisUtil redisUtil;

    /**
     * Returns true only when every checked condition holds for the invoice, and also when nothing
     * is checked. C01 fails unless verification status is success, C02 fails unless the invoice is
     * recognized, C03 fails when charge-up status equals not charged up, and C04 fails unless
     * payment status is paid. Example: with C01 and C04 checked, a verified but unpaid invoice
     * passes C01, then C04 sets false and the method returns false at once.
     */
    public boolean satisfyMatchRule(PimInvoiceMainEntity invoiceEntity){
        ConfigItemRequest req = new ConfigItemRequest();
        req.setCompanyId(invoiceEntity.getPurchaserCompanyId());
        req.setConfigItemCode(ConfigItemCodeEnum.MATCH_CONDITION);
        req.setGroupId(invoiceEntity.getPurchaserGroupId());

        ConfigItemResponse confResp = purconfigItemClient.getConfigItem(req);

        // The response code is not inspected here. A failing call, a null result or content that
        // cannot be parsed propagates out of this method instead of yielding a default.
        ConfigitemBean configitemBean = confResp.getResult();
        String val = configitemBean.getConfigContent();

        MatchConditionBean matchCfBean = JsonUtils.writeJsonToObject(val,MatchConditionBean.class);

        // Unchecked entries are dropped before evaluation, so they never affect the outcome,
        // whatever condition they carry.
        List<MatchConditionBean.AuthConditionInfo> matchList = matchCfBean.getMatchConditionList().stream().filter(c -> MatchConditionBean.CheckedFlagEnum.YES.equals(c.getCheckedFlag())).collect(Collectors.toList());

        logger.info("satisfyMatchRule 发票id:{},发票对象:{},返回结果:{}",
                invoiceEntity.getId(),JsonUtils.writeObjectToJson(invoiceEntity),JsonUtils.writeObjectToJson(matchList)
                );
        //匹配的状态为false，则发票池纳入状态为false,为true时，用户全选(phoenix:未勾选)
        boolean isOk = true;

        if(CollectionUtils.isEmpty(matchList)) {
            return isOk;
        }

        for (MatchConditionBean.AuthConditionInfo info:matchList) {
            switch (info.getCondition()){
                case C01://认证未成功
                        if(PimVeriStatusEnum.SUCCESS_VERIFY.isValueNotEquals(invoiceEntity.getVeriStatus())){ isOk = false; }
                    break;
                case C02://未识别
                        if(PimRecogStatusEnum.RECOGNIZED.isValueNotEquals(invoiceEntity.getRecogStatus())){ isOk = false; }
                    break;
                case C03://已收票
                        if(PimChargeUpStatusEnum.NOT_CHARGE_UP.isValueEquals(invoiceEntity.getChargeUpStatus())){ isOk = false; }
                    break;
                case C04://已付款
                        if(PimPaymentStatusEnum.PAYMENT.isValueNotEquals(invoiceEntity.getPaymentStatus())){ isOk = false; }
                    break;
                    default:break;
            }
            //只要有一条不满足，就不满足，直接返回配置项，不再循环
            if(!isOk){ return isOk; }
        }

        return isOk;
    }

    /**
     * Reads the auto-match item and returns no value from the invoice itself; only its group and
     * company select the configuration. No checked entries gives false.
     */
    public boolean isOpenAutoMatch(PimInvoiceMainEntity invoiceEntity){
        ConfigItemRequest req = new ConfigItemRequest();
        req.setCompanyId(invoiceEntity.getPurchaserCompanyId());
        req.setConfigItemCode(ConfigItemCodeEnum.MATCH_CONDITION_AUTO);
        req.setGroupId(invoiceEntity.getPurchaserGroupId());

        ConfigItemResponse confResp = purconfigItemClient.getConfigItem(req);
        ConfigitemBean configitemBean = confResp.getResult();
        String val = configitemBean.getConfigContent();
        MatchConditionAutoBean matchBean = JsonUtils.writeJsonToObject(val, MatchConditionAutoBean.class);
        List<MatchConditionAutoBean.AuthConditionInfo> matchList = matchBean.getMatchConditionAutoList().stream().filter(c -> MatchConditionAutoBean.CheckedFlagEnum.YES.equals(c.getCheckedFlag())).collect(Collectors.toList());
        logger.info("isOpenAutoMatch 发票id:{},传入参数:{},返回结果:{}",
                invoiceEntity.getId(),JsonUtils.writeObjectToJson(req),JsonUtils.writeObjectToJson(matchList)
        );
        //匹配的状态为false，则进入匹配,为true时，只认证不进行匹配
        boolean isOk = false;

        if(CollectionUtils.isEmpty(matchList)) {
            return isOk;
        }

        // Each checked entry overwrites the flag, so the last checked C01 or C02 decides. Example:
        // checked [C02, C01] gives true, while [C01, C02] gives false. Other condition values
        // leave the flag as it was.
        for (MatchConditionAutoBean.AuthConditionInfo info:matchList) {
            switch (info.getCondition()){
                case C01://认证成功后不自动匹配
                    isOk = true;
                    break;
                case C02://认证成功后自动匹配
                    isOk = false;
                    break;
                default:break;
            }
        }

        return isOk;
    }
    /**
     * Reads the affirm item with the same fetch, parse and filter steps as the other matchers. C01
     * maps to false and C02 maps to true.
     */
    public boolean isNeedAffirm(PimInvoiceMainEntity invoiceEntity){
        ConfigItemRequest req = new ConfigItemRequest();
        req.setCompanyId(invoiceEntity.getPurchaserCompanyId());
        req.setConfigItemCode(ConfigItemCodeEnum.MATCH_CONDITION_AFFIRM);
        req.setGroupId(invoiceEntity.getPurchaserGroupId());

        ConfigItemResponse confResp = purconfigItemClient.getConfigItem(req);

        ConfigitemBean configitemBean = confResp.getResult();
        String val = configitemBean.getConfigContent();
        MatchConditionAffirmBean matchBean = JsonUtils.writeJsonToObject(val,MatchConditionAffirmBean.class);
        List<MatchConditionAffirmBean.AuthConditionInfo> matchList = matchBean.getMatchConditionAffirmList().stream().filter(c -> MatchConditionAffirmBean.CheckedFlagEnum.YES.equals(c.getCheckedFlag())).collect(Collectors.toList());
        logger.info("isNeedAffirm 发票id:{},传入参数:{},返回结果:{}",
                invoiceEntity.getId(),JsonUtils.writeObjectToJson(req),JsonUtils.writeObjectToJson(matchList)
        );
        //最后一个勾选的条件决定结果，没有勾选条件时返回false
        boolean isOk = false;

        if(CollectionUtils.isEmpty(matchList)) {
            return isOk;
        }

        // Example: checked [C01, C02] ends true and [C02, C01] ends false, because no early return
        // happens.
        for (MatchConditionAffirmBean.AuthConditionInfo info:matchList) {
            switch (info.getCondition()){
                case C01://自动勾选
                    isOk = false;
                    break;
                case C02://自动不勾选
                    isOk = true;
                    break;
                default:break;
            }
        }

        return isOk;
    }

    /**
     * 获取容差规则的第一个值
     * @param invoiceId 发票Id
     * @param groupId   集团Id
     * @param companyId	公司Id
     * @return BigDecimal 容差值
     */
    public BigDecimal matchCalRules(Long invoiceId,Long groupId, Long companyId){
        String val = "";
        ConfigItemRequest req = new ConfigItemRequest();
        req.setCompanyId(companyId);
        req.setConfigItemCode(ConfigItemCodeEnum.MATCH_RULES_TYPE);
        req.setGroupId(groupId);
        logger.info("获取容差规则入参:{}",req);
        ConfigItemResponse confResp = purconfigItemClient.getConfigItem(req);
        logger.info("获取容差规则返回结果:{}",confResp);
        ConfigitemBean configitemBean = confResp.getResult();
        val = configitemBean.getConfigContent();
        MatchRulesTypeBean matchBean = JsonUtils.writeJsonToObject(val, MatchRulesTypeBean.class);
        // No checked-flag filtering is applied to tolerance rules, unlike the other items.
        List<MatchRulesTypeBean.AuthConditionInfo> matchList = matchBean.getMatchRulesTypeList();

        logger.info("matchCalRules 发票id:{},返回结果:{}",invoiceId,JsonUtils.writeObjectToJson(matchList)
        );
        // Only the first entry's value is used. Going through its string form keeps the number as
        // written, so a value that prints as 0.05 becomes exactly 0.05. An empty list throws
        // IndexOutOfBoundsException, and a value that prints as non-numeric text throws
        // NumberFormatException.
        return new BigDecimal(String.valueOf(matchList.get(0).getValue()));
    }

    /**
     * 配置服务调用
     * @param purchaserGroupId 集团ID
     * @param purchaserCompanyId 子公司ID
     * @param configItemCodeEnum 配置事项字典
     * @return 返回值
     */
    public ConfigItemResponse getConfigItem(Long purchaserGroupId, Long purchaserCompanyId,
                                                   ConfigItemCodeEnum configItemCodeEnum){
        // Returns the client response unchanged, whatever its code, so callers decide how to treat
        // a non-success result.
        ConfigItemRequest request = new ConfigItemRequest();
        request.setGroupId(purchaserGroupId);
        request.setCompanyId(purchaserCompanyId);
        request.setConfigItemCode(configItemCodeEnum);
        logger.info("调用规则配置服务入参:{}",JsonUtils.writeObjectToJson(request));
        ConfigItemResponse configItem = purconfigItemClient.getConfigItem(request);
        logger.info("调用规则配置服务结果:{}",JsonUtils.writeObjectToJson(configItem));
        return configItem;
    }

    /**
     * Returns TRUE only when the call reports success and the parsed tag origin equals `expect`. A
     * non-success code logs a warning and gives FALSE without parsing.
     */
    public Boolean checkBusinessTagOrigin(Long groupId, Long companyId, TagOriginBean.TagOriginEnum expect) {
        ConfigItemResponse tagOriginConfig = getConfigItem(groupId, companyId,
                ConfigItemCodeEnum.TAG_TAG_ORIGIN);
        if (!tagOriginConfig.getCode().equals(ResponseStatusEnum.SUCCESS.value())) {
            logger.warn("获取标签来源配置异常，groupId:{}, companyId:{}", groupId, companyId);
            return Boolean.FALSE;
        }
        TagOriginBean tagOriginBean = JsonUtils.writeJsonToObject(tagOriginConfig.getResult().getConfigContent(), TagOriginBean.class);
        // Calling `equals` on `expect` means a tag origin missing from the config content yields
        // FALSE rather than an exception, as long as `expect` itself is non-null.
        if (expect.equals(tagOriginBean.getTagOrigin())) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
