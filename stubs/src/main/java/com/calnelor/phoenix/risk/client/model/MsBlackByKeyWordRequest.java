// Stand-in for the risk service's client model: the blacklist lookup by keywords.
package com.calnelor.phoenix.risk.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsBlackByKeyWordRequest {
    private Long tenantId;
    private List<String> keyWords;
    private List<Long> sysOrgIds;
}
