// Stand-in for the casm service's client model: the supplier detail query.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsListCasDetailsRequest {
    private String taxNo;
    private Long groupid;
}
