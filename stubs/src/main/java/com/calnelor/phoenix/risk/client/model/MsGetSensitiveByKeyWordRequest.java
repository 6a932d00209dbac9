// Stand-in for the risk service's client model: the sensitive word lookup in a text.
package com.calnelor.phoenix.risk.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsGetSensitiveByKeyWordRequest {
    private Long tenantId;
    private Integer sensitiveType;
    private String keyword;
    private List<Long> sysOrgIds;
}
