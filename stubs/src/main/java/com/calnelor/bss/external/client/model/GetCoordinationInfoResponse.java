// Stand-in for the bss external service's client model: the coordination found.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class GetCoordinationInfoResponse {
    private Integer code;
    private CoordinationInfo result;

    @Data
    public static class CoordinationInfo {
        /**
         * 1: coordinated.
         */
        private Integer status;
    }
}
