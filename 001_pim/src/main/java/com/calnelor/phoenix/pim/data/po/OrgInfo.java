/*
 * Lombok data holder for one organization's tenant, organization and tax identifiers.
 */
package com.calnelor.phoenix.pim.data.po;

import lombok.Data;

/**
 * 组织信息
 */
@Data
public class OrgInfo {
    private Long tenantId;
    private String tenantCode;
    private Long orgId;
    private String taxNum;
}
