/*
 * Lombok @Data bean carrying a business tag string, an invoice id and an integer origin code.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimBusinessTagEntity extends BaseEntity {
    private String businessTag;
    private Long invoiceId;
    private Integer origin;
}
