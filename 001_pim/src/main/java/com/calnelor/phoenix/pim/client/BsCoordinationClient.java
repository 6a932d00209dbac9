package com.calnelor.phoenix.pim.client;

import com.calnelor.ant.coop.center.client.api.BsCoordinationApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 协同服务接口
 */
@FeignClient(
        name = "${server.coop-center-host-port}",
        path = "/ms/api/v1/coop-center"
)
public interface BsCoordinationClient extends BsCoordinationApi {
}
