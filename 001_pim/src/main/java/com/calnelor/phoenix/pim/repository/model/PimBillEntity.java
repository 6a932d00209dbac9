/*
 * Lombok @Data bean holding bill numbers, a business type, group and org ids, timestamps and the
 * raw billJson text. The generated equals and hashCode compare only the fields declared here, not
 * those inherited from BaseEntity.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimBillEntity extends BaseEntity {
    private String accountantNo;
    private String billJson;
    private String billNo;
    private Integer bussinessType;
    private Date createTime;
    private Long groupId;
    private Long orgId;
    private Date updateTime;
}
