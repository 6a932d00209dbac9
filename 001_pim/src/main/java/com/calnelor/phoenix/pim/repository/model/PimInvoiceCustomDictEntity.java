/*
 * Lombok @Data bean pairing a camel-case field name with a data-case name, plus two integer flags.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceCustomDictEntity extends BaseEntity {
    private String fieldCamelCase;
    private String fieldDataCase;
    private Integer mainStoreFlag;
    private Integer modifyFlag;
}
