// Stand-in for the bss external service's client API (phoenix-bssexternal-service): the coordination endpoint pim calls.
package com.calnelor.bss.external.client.api;

import com.calnelor.bss.external.client.model.GetCoordinationInfoRequest;
import com.calnelor.bss.external.client.model.GetCoordinationInfoResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/coordination/{method}.
 */
public interface CoordinationApi {

    @PostMapping("/coordination/getCoordinationInfo")
    GetCoordinationInfoResponse getCoordinationInfo(@RequestBody GetCoordinationInfoRequest body);
}
