/*
 * Adds a list of invoice ids to the fields inherited from TurnOutBean. Because of callSuper =
 * true, equals and hashCode also compare those inherited fields.
 */
package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.bean.TurnOutBean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 批量更新进项转出请求，转出字段沿用 TurnOutBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MsBatchUpdateTurnOutRequest extends TurnOutBean {
    private List<Long> invoiceIds;
}
