// Stand-in for the risk service's client model: the blacklist entries hit.
package com.calnelor.phoenix.risk.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsBlackListResponse {
    private Integer code;
    private List<BlackInfo> result;

    @Data
    public static class BlackInfo {
        private String blackRemark;
    }
}
