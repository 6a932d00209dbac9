/*
 * Carries an org's struct id, name and company number.
 */
package com.calnelor.phoenix.pim.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 组织信息，属性名与用户中心组织信息一致以便拷贝；放入缓存，需可序列化
 */
@Data
public class PimOrgModel implements Serializable {
    /**
     * An explicit id prevents InvalidClassException on cached entries after compatible class
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private Long orgStructId;
    private String orgName;
    private String companyNo;
}
