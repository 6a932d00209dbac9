/*
 * Fetches the image-capture custom field configuration for a group from the purconfig service and
 * parses its JSON content into a RecogCustomFieldBean. It returns null when anything along the way
 * throws.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.PurconfigItemClient;
import com.calnelor.purconfig.client.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemRequest;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.item.RecogCustomFieldBean;
import com.calnelor.xplatframework.exception.ResultCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * purconfig 配置策略信息查询
 */
@Service
public class PimConfigItemService {

    private static final Logger log = LoggerFactory.getLogger(PimConfigItemService.class);

    @Autowired
    PurconfigItemClient purconfigItemClient;

    /**
     * 获取影像采集 自定义字段配置
     */
    public RecogCustomFieldBean getRecogCustomField(Long groupId) {

        try {

            ConfigItemRequest request = new ConfigItemRequest();
            request.setGroupId(groupId);
            request.setConfigItemCode(ConfigItemCodeEnum.RECOG_CUSTOM_FIELD);

            log.info("调用规则配置服务获取 影像采集 自定义字段配置 ：request:{}", JsonUtils.writeObjectToJson(request));
            ConfigItemResponse response = purconfigItemClient.getConfigItem(request);
            log.info("调用规则配置服务获取 影像采集 自定义字段配置 ：response:{}", JsonUtils.writeObjectToJson(response));

            // A non-success code is only logged; the method still goes on to parse the result's
            // config content.
            if (!ResultCode.SUCCESS.code().equals(response.getCode())) {
                log.error("调用规则配置服务获取 发票查验票种配置 异常 ：response:{}，返回：{}", JsonUtils.writeObjectToJson(response));
            }

            return JsonUtils.writeJsonToObject(response.getResult().getConfigContent(), RecogCustomFieldBean.class);
        } catch (Exception e) {
            // Any exception from the call, from reading the result or from parsing ends up here
            // and is logged at info level, so callers must expect a null return.
            log.info("调用规则配置服务获取 影像采集 自定义字段配置 异常：{}", e);
        }

        return null;
    }

}
