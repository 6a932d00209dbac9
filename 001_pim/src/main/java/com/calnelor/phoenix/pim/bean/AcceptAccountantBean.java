/*
 * Holds a batch of accountant entries with the system user and group they belong to; Lombok
 * generates the accessors.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;
import org.apache.commons.compress.utils.Lists;

@Data
public class AcceptAccountantBean {

    /**
     * Starts as an empty list, not null, unless a setter replaces it.
     */
    private List<AccountantInfo> accountantInfos = Lists.newArrayList();
    private Long sysUserId;
    private String sysUserName;
    private Long groupId;

    /**
     * 会计类型 1："扫描会计" 2：正常领取
     */
    private int accountantType;
}
