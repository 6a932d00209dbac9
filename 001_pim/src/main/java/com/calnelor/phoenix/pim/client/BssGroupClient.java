package com.calnelor.phoenix.pim.client;

import com.calnelor.bss.external.client.api.GroupApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 *群组服务接口
 */
@FeignClient(
        value = "phoenix-bssexternal-service",
        path = "/ms/api/v1/bssexternal"
)
public interface BssGroupClient extends GroupApi {
}
