/*
 * One query condition inside a parameter group, made of the field name, the operator and the value
 * text.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 查询条件：字段、条件（eq/in...）、值（多值以#分隔）
 */
@Data
public class MsPimInvoiceParam {
    private String paramKey;
    private String paramCondition;
    private String paramValue;
}
