// Stand-in for the risk service's client API (risk-service): the blacklist lookup pim calls.
package com.calnelor.phoenix.risk.client.api;

import com.calnelor.phoenix.risk.client.model.MsBlackByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsBlackListResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/blackCollection/{method}.
 */
public interface BlackCollectionApi {

    @PostMapping("/blackCollection/getBlackListByKeyWord")
    MsBlackListResponse getBlackListByKeyWord(@RequestBody MsBlackByKeyWordRequest body);
}
