// Stand-in for the coop center's client API: the endpoint pim calls.
package com.calnelor.ant.coop.center.client.api;

import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListRequest;
import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/bsCoordination/{method}.
 */
public interface BsCoordinationApi {

    @PostMapping("/bsCoordination/getCoordinationAndRuleList")
    MsGetCoordinationAndRuleListResponse getCoordinationAndRuleList(@RequestBody MsGetCoordinationAndRuleListRequest body);
}
