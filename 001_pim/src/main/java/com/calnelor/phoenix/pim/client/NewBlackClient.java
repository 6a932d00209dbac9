package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.risk.client.api.BlackCollectionApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * @description: 新版风控 黑白名单接口
 */
@FeignClient(
        value = "risk-service",
        path = "/tenant/risk/v1"
)
public interface NewBlackClient extends BlackCollectionApi {

}
