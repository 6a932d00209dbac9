/*
 * Empty Lombok data class whose state comes entirely from BaseEntity.
 */
package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceUnionEntity extends BaseEntity {
}
