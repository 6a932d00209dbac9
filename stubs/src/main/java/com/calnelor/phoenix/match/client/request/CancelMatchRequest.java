// Stand-in for the invoice match service's client model: the cancel-match request.
package com.calnelor.phoenix.match.client.request;

import java.util.List;

import lombok.Data;

@Data
public class CancelMatchRequest {
    private Integer operateType;
    /**
     * Invoice ids.
     */
    private List<Long> ids;
    private Long sysOrgId;
}
