/*
 * Sets one named custom field to one value across a list of invoices, and records the operating
 * user's id and name.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 自定义字段更新请求
 */
@Data
public class MsCustomFieldAlterRequest {
    private List<Long> invoiceIds;
    private String customField;
    private String customFieldValue;
    private Long operateUserId;
    private String operateUserName;
}
