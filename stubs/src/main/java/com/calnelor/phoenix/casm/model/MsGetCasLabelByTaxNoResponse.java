// Stand-in for the casm service's client model: the supplier labels found.
package com.calnelor.phoenix.casm.model;

import java.util.List;

import lombok.Data;

@Data
public class MsGetCasLabelByTaxNoResponse {
    private Integer code;
    private List<CasLabelInfo> result;

    @Data
    public static class CasLabelInfo {
        private String casLabel;
    }
}
