// Stand-in for the invoice match service's client model: the match search by invoice.
package com.calnelor.phoenix.match.client.request;

import java.util.List;

import lombok.Data;

@Data
public class SearchMatchRequest {
    /**
     * Invoice ids.
     */
    private List<Long> ids;
    private Integer status;
}
