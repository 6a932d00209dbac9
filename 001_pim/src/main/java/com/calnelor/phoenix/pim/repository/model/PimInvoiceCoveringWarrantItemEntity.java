/*
 * Lombok @Data bean for one line of a covering warrant, tied to its header by coveringId. Dutiable
 * value, tax amount and tax rate are BigDecimal, while quantity and exchange rate are kept as
 * text.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceCoveringWarrantItemEntity extends BaseEntity {
    private String cargoName;
    private Long coveringId;
    private Date createTime;
    private String currency;
    private BigDecimal dutiableValue;
    private String exchangeRate;
    private String goodsNo;
    private String goodsQuantity;
    private String goodsUnit;
    private BigDecimal taxAmount;
    private String taxNo;
    private BigDecimal taxRate;
}
