/*
 * Maps the reply to the tenant organization query. The nested Result and Org types mirror the JSON
 * nesting, and only orgId is declared for each org.
 */
package com.calnelor.phoenix.pim.client.ucenter.model;

import java.util.List;

import lombok.Data;

/**
 * 租户组织查询返回: {code, message, result: {content: [{orgId}]}}
 */
@Data
public class MsOrgResponse {
    private Integer code;
    private String message;
    private Result result;

    @Data
    public static class Result {
        private List<Org> content;
    }

    @Data
    public static class Org {
        private Long orgId;
    }
}
