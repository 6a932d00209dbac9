/*
 * Lombok data holder extending BaseEntity with three string fields: sysCode, sysId and sysName.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceSyscodeEntity extends BaseEntity {
    private String sysCode;
    private String sysId;
    private String sysName;
}
