// Stand-in for the invoice match service's client model: the create-match request.
package com.calnelor.phoenix.match.client.request;

import java.util.List;

import lombok.Data;

@Data
public class MatchRequest {
    private Boolean ableConfirm;
    private List<Long> invoiceIds;
    private List<Long> salesBillIds;
    private Integer matchType;
    private Long sysOrgId;
}
