/*
 * Match entry for one invoice: the match type, business id and number, the match amount as text,
 * and Boolean flags that may also be null.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 发票匹配信息
 */
@Data
public class MsMatchBean {
    private Long invoiceId;
    private Integer matchType;
    private Boolean cooperateFlag;
    private Long bussinessId;
    private String bussinessNo;
    private String matchAmount;
    private Boolean ableConfirm;
    private String salesbillType;
}
