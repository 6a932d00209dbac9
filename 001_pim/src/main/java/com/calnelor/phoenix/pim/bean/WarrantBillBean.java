/*
 * Groups a batch of tax bill records with the acting system user and group. The list starts as an
 * empty ArrayList, but the Lombok setter can still set it to null.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

import org.apache.commons.compress.utils.Lists;

@Data
public class WarrantBillBean {

    /**
     * 票据列表
     */
    private List<WarrantBill> warrantBill = Lists.newArrayList();
    private Long sysUserId;
    private String sysUserName;
    private Long groupId;



    @Override
    public String toString() {
        return "WarrantBillBean(warrantBill=" + this.getWarrantBill() +
                ", sysUserId=" + this.getSysUserId() +
                ", sysUserName=" + this.getSysUserName() +
                ", groupId=" + this.getGroupId() + ")";
    }
}
