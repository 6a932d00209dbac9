package com.calnelor.phoenix.pim.common;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 海关报关单/缴款书拉取配置，绑定 pim.customs.*
 */
@Data
@Component
@ConfigurationProperties("pim.customs")
public class CustomsSettings {
    /**
     * 按收发货人名称查公司时所用的集团ID
     */
    private Long groupId;
    /**
     * 每次向集成服务拉取的条数
     */
    private String size = "100";
    /**
     * 需拉取的集团：键为名称，值为集团平台号
     */
    private Map<String, String> map = new LinkedHashMap<>();
}
