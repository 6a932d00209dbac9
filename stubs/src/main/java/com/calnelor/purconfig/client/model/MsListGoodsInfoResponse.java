// Stand-in for the purconfig service's client model: the goods found.
package com.calnelor.purconfig.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsListGoodsInfoResponse {
    private Integer code;
    private List<GoodsInfo> result;

    @Data
    public static class GoodsInfo {
        /**
         * e.g. "经营性" or "非经营性".
         */
        private String taxBusinessType;
    }
}
