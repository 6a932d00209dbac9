package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.api.SenseWordApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
* 敏感词接口
*
*/
@FeignClient(
        value = "phoenix-purconfig-service",
        path = "/ms/api/v1/purconfig"
)
public interface PurconfigSenseWordClient extends SenseWordApi {

}
