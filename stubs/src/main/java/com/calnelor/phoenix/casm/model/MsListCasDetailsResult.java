// Stand-in for the casm service's client model: the supplier details found.
package com.calnelor.phoenix.casm.model;

import java.util.List;

import lombok.Data;

@Data
public class MsListCasDetailsResult {
    private List<CasDetail> result;

    @Data
    public static class CasDetail {
        private List<MsCasIdentifierNo> casIdentifierNos;
    }
}
