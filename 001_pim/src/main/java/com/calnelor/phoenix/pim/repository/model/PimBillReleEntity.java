/*
 * Lombok @Data bean tying a billId to an invoiceId with a business type, an org id and an
 * occupationAmount held as an exact BigDecimal. Its generated equality ignores BaseEntity fields.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimBillReleEntity extends BaseEntity {
    private Long billId;
    private Integer bussinessType;
    private Date createTime;
    private Long invoiceId;
    private BigDecimal occupationAmount;
    private Long orgId;
}
