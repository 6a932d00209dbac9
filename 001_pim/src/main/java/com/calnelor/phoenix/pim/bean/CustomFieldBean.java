package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

/**
 * 自定义字段更新消息
 */
@Data
public class CustomFieldBean {
    private String invoiceNo;
    private String invoiceCode;
    private List<Long> orgIdList;
    private Long groupId;
    /**
     * 发票主表实体的属性名
     */
    private String customFieldType;
    /**
     * Set on that property by reflection, so its JSON type must fit the property's type.
     */
    private Object customFieldValue;
    private String businessNo;
    private String userName;
    private Long userId;
}
