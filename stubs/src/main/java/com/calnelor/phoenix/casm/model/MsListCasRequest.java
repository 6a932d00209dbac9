// Stand-in for the casm service's client model: the supplier list query.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsListCasRequest {
    private Integer casType;
    private Long groupid;
    /**
     * The search text (pim sends a tax number).
     */
    private String param;
    private Integer currentPage;
    private Integer pageSize;
    private Long operatorId;
}
