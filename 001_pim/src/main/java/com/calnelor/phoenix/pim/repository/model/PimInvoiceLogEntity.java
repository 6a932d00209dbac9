/*
 * Lombok @Data bean holding a raw JSON log payload, its integer source code and its creation time.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceLogEntity extends BaseEntity {
    private Date createTime;
    private Integer logFrom;
    private String logJson;
}
