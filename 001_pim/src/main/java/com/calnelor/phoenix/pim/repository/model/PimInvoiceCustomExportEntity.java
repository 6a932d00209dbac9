/*
 * Lombok @Data bean holding an export column setting scoped by user, group and page ids. It stores
 * the column key, name, fixed value and remark, the selected and re-add flags, and a sort number.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;

import com.calnelor.xplatdata.base.BaseEntity;

import lombok.Data;

@Data
public class PimInvoiceCustomExportEntity extends BaseEntity {
    private Date createTime;
    private String fieldFixedValue;
    private String fieldKey;
    private String fieldName;
    private Integer fieldReaddFlag;
    private String fieldRemark;
    private Integer fieldSelectedFlag;
    private Integer fieldSortNum;
    private Long groupId;
    private String groupName;
    private Long pageId;
    private Long userId;
    private String userName;
}
