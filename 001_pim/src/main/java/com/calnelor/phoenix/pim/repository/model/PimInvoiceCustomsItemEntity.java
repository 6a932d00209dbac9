/*
 * Lombok @Data bean for a customs line item linked to its header by customsId. Quantity, unit
 * price and total amount are BigDecimal, so a product such as 3 × 2.50 = 7.50 is computed exactly.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceCustomsItemEntity extends BaseEntity {
    private String cargoName;
    private String cargoNo;
    private Date createTime;
    private String currency;
    private Long customsId;
    private String destination;
    private String itemNo;
    private String itemSpec;
    private BigDecimal quantity;
    private String quantityUnit;
    private String shallBe;
    private BigDecimal totalAmount;
    private BigDecimal unitPrice;
}
