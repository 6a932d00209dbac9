// Stand-in for the coop center's client model: the coordinations found.
package com.calnelor.ant.coop.center.client.model;

import java.util.List;

import lombok.Data;

/**
 * pim only checks whether the list is empty; the entries are opaque to it.
 */
@Data
public class MsGetCoordinationAndRuleListResponse {
    private List<Object> result;
}
