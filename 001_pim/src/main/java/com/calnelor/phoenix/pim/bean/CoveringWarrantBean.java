package com.calnelor.phoenix.pim.bean;

import java.util.List;

import org.apache.commons.compress.utils.Lists;

import lombok.Data;

/**
 * 缴款凭证信息
 * */
@Data
public class CoveringWarrantBean {
    /**
     * 缴款凭证列表
     * */
    private List<CoveringWarrant> coveringWarrant = Lists.newArrayList();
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
}
