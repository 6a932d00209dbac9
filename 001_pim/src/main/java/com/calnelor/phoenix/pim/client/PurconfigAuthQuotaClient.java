package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.api.AuthQuotaApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 *认证额度接口
 */
@FeignClient(
        value = "phoenix-purconfig-service",
        path = "/ms/api/v1/purconfig"
)
public interface PurconfigAuthQuotaClient extends AuthQuotaApi {

}
