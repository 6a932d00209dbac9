package com.calnelor.phoenix.pim.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 业务状态更新
 */
@Data
public class BusinessStatusBean {
    /**
     * 发票号码
     */
    private String invoiceNo;
    /**
     * 发票代码
     */
    private String invoiceCode;
    /**
     * 业务单号
     */
    private String bussinessNo;
    /**
     * 业务状态
     */
    private int businessStatus;
    /**
     * 业务日期
     */
    private String businessDate;
    /**
     * 业务金额
     */
    private String businessAmount;
    /**
     * 记账单号
     */
    private String chargeUpNo;
    /**
     * 业务类型
     */
    private int businessType;
    /**
     * 组织id列表
     */
    private List<Long> orgIdList = new ArrayList<>();
    /**
     * user_id
     * */
    private Long sysUserId;
    /**
     * user_name
     * */
    private String sysUserName;
    /**
     * group_id
     * */
    private Long groupId;
    /**
     * 记账人
     * */
    private String chargeUpPerson;
}
