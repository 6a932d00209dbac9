// Stand-in for the casm service's client model: one page of suppliers.
package com.calnelor.phoenix.casm.model;

import java.util.List;

import lombok.Data;

@Data
public class MsListCasResult {
    private CasPage result;

    @Data
    public static class CasPage {
        private List<MsCasInfo> casInfos;
    }
}
