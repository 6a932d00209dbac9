// Stand-in for the invoice match service's client model: one invoice to sales bill match.
package com.calnelor.phoenix.match.client.model.match;

import lombok.Data;

@Data
public class MatchRelationVO {
    private String salesbillNo;
}
