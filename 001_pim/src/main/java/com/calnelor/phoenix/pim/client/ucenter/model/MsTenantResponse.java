/*
 * Maps the reply to the tenant lookup into nested Result and Tenant types. tenantId is declared as
 * a String, so it must be converted to a Long before it can be passed as the tenantId of
 * OrganizationClient.
 */
package com.calnelor.phoenix.pim.client.ucenter.model;

import java.util.List;

import lombok.Data;

/**
 * 租户查询返回: {code, message, result: {content: [{tenantId}]}}，tenantId为文本
 */
@Data
public class MsTenantResponse {
    private Integer code;
    private String message;
    private Result result;

    @Data
    public static class Result {
        private List<Tenant> content;
    }

    @Data
    public static class Tenant {
        private String tenantId;
    }
}
