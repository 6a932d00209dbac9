// Stand-in for the risk service's client API (risk-service): the sensitive word lookup pim calls.
package com.calnelor.phoenix.risk.client.api;

import com.calnelor.phoenix.risk.client.model.MsGetSensitiveByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsRecordsListSearchResponse;
import com.calnelor.phoenix.risk.client.model.MsSensitiveInfo;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/sensitiveCollection/{method}.
 */
public interface SensitiveCollectionApi {

    @PostMapping("/sensitiveCollection/getSenWordListByKeyWord")
    MsRecordsListSearchResponse<List<MsSensitiveInfo>> getSenWordListByKeyWord(@RequestBody MsGetSensitiveByKeyWordRequest body);
}
