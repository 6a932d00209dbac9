/*
 * Carries a request to change authentication settings: a group, an operating range, company ids to
 * include or exclude, and the strategy to apply. Lombok supplies the accessors and equality.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.purconfig.client.model.config.item.AllAuthConditionBean;

import java.util.List;

import lombok.Data;

@Data
public class UpdateAuthSatisfyBean {
    /**
     * 群组id 如果为空时候 表示 全部范围
     */
    private Long                    groupId;

    /**
     * 操作范围
     */
    private Integer                 operateRange;
    private List<Long>              inCompanyIds;
    private List<Long>              outCompanyIds;
    // 认证策略
    private AllAuthConditionBean    allAuthConditionBean;

    @Override
    public String toString() {
        // Null fields and lists print as null through string concatenation.
        return "UpdateAuthSatisfyBean(groupId=" + this.getGroupId()
                + ", operateRange=" + this.getOperateRange()
                + ", inCompanyIds=" + this.getInCompanyIds()
                + ", outCompanyIds=" + this.getOutCompanyIds()
                + ", allAuthConditionBean=" + this.getAllAuthConditionBean() + ")";
    }
}
