/*
 * Adds a matchType to the inherited distribute result.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.PimDistributeResult;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 发票匹配下发集成消息体
 * originalBussinessNos (匹配单号集) is inherited from PimDistributeResult.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimMatchDistributeResult extends PimDistributeResult {
    /**
     * With callSuper set, equals and hashCode compare the inherited fields as well as this one.
     */
    private Integer matchType;
}
