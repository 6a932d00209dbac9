// Stand-in for the purconfig service's client API (phoenix-purconfig-service): the goods endpoint pim calls.
package com.calnelor.purconfig.client.api;

import com.calnelor.purconfig.client.model.MsGetGoodsInfoRequest;
import com.calnelor.purconfig.client.model.MsListGoodsInfoResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/goods/{method}.
 */
public interface GoodsApi {

    @PostMapping("/goods/getGoodsInfo")
    MsListGoodsInfoResponse getGoodsInfo(@RequestBody MsGetGoodsInfoRequest body);
}
