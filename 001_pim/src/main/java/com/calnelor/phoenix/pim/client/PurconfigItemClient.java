package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.api.ConfigItemApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
* 配置项接口
*/
@FeignClient(
        value = "phoenix-purconfig-service",
        path = "/ms/api/v1/purconfig"
)
public interface PurconfigItemClient extends ConfigItemApi {

}
