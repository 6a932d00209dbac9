/*
 * Reduces a page of organization lookups to one user's org context. A page whose reported total is
 * above one marks the user as multi-tenant. Such a user keeps only the joined tenant codes, and
 * tax number and ids stay null. Otherwise the first entry supplies the tax number, a group id
 * taken from its tenant id, and the org id.
 */
package com.calnelor.phoenix.pim.data.bo;

import com.calnelor.phoenix.pim.common.util.StreamUtils;
import com.calnelor.phoenix.pim.data.po.OrgInfo;
import com.calnelor.phoenix.pim.data.po.OrgResponse;

import java.util.Optional;

public class UserOrgInfo {

    private final boolean hasMultiTenant;

    // 如果hasMultiTenant为true，则为多租户的Code（逗号分隔）
    private final String multiTenantCodes;


    private final String taxNo;
    private final Long groupId;
    private final Long orgId;

    public UserOrgInfo(OrgResponse.Page<OrgInfo> page) {
        // The test uses the reported total, not the size of the content list. An empty page also
        // goes to the else branch and relies on page.getFirst().
        if (page.hasContent() && page.getTotalElements().intValue() > 1) {
            hasMultiTenant = true;
            multiTenantCodes = StreamUtils.joining(page.getContent(), OrgInfo::getTenantCode);
            taxNo = null;
            groupId = null;
            orgId = null;
        } else {
            OrgInfo orgInfo = page.getFirst();
            hasMultiTenant = false;
            multiTenantCodes = null;
            taxNo = orgInfo.getTaxNum();
            // Missing ids become 0, so for single-tenant users getGroupId and getOrgId never
            // return null.
            groupId = Optional.ofNullable(orgInfo.getTenantId())
                    .orElse(0L);
            orgId = Optional.ofNullable(orgInfo.getOrgId())
                    .orElse(0L);
        }
    }

    public boolean hasMultiTenant() {
        return hasMultiTenant;
    }

    public String getMultiTenantCodes() {
        return multiTenantCodes;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getOrgId() {
        return orgId;
    }

    @Override
    public String toString() {
        return "UserOrgInfo{" +
                "hasMultiTenant=" + hasMultiTenant +
                ", multiTenantCodes='" + multiTenantCodes + '\'' +
                ", taxNo='" + taxNo + '\'' +
                ", groupId=" + groupId +
                ", orgId=" + orgId +
                '}';
    }
}
