/*
 * Carries a company's group and company ids and codes, name, phone and tax number.
 */
package com.calnelor.phoenix.pim.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 公司信息，属性名与运营公司信息一致以便拷贝；放入缓存，需可序列化
 */
@Data
public class PimCompanyModel implements Serializable {
    /**
     * A fixed id keeps cached copies readable after recompiling with compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private Long groupId;
    private String groupCode;
    private Long companyId;
    private String companyCode;
    private String companyName;
    private String companyPhone;
    private String taxNum;
}
