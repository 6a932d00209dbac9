/*
 * Sets the effective tax amount, as text, on one record within the given orgs, and records the
 * user who made the update.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 有效税额更新请求
 */
@Data
public class MsUpdateEffectiveTaxAmountRequest {
    private Long id;
    private List<Long> orgIdList;
    private String effectiveTaxAmount;
    private Long updateUserId;
    private String updateUserName;
}
