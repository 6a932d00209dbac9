/*
 * Pairs the general condition groups with the groups used for authentication. Each group is a list
 * of MsPimInvoiceParam conditions.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 未满足认证条件：公共条件组与认证条件组
 */
@Data
public class MsUnsatisfiedAuthPageBean {
    private List<MsPimInvoiceParamGroup> paramGroups;
    private List<MsPimInvoiceParamGroup> paramGroupsForAuth;
}
