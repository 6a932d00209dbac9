/*
 * Export filter made of organization ids, business type and group, plus the requesting user's id
 * and name.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 单据导出请求
 */
@Data
public class MsBillsExportRequest {
    private List<Long> orgIds;
    private Integer bussinessType;
    private Long groupId;
    private Long sysUserId;
    private String sysUserName;
}
