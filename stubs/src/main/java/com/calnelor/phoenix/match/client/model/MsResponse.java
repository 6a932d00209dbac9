// Stand-in for the invoice match service's client model: its untyped response wrapper.
package com.calnelor.phoenix.match.client.model;

import lombok.Data;

@Data
public class MsResponse {
    private Integer code;
    private String message;
    /**
     * For getSalesbillByNo: the sales bill (salesbillId, chargeUpStatus, chargeUpNo, createTime).
     */
    private Object result;
}
