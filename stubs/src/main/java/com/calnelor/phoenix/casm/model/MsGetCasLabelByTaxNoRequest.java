// Stand-in for the casm service's client model: the supplier label query.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsGetCasLabelByTaxNoRequest {
    private Long groupid;
    private String taxNo;
}
