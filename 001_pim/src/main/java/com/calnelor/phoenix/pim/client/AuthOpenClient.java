package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.auth.client.api.AuthOpenApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 认证开放接口
 */
@FeignClient(
        value = "phoenix-auth-service",
        path = "/ms/api/v1/auth"
)
public interface AuthOpenClient extends AuthOpenApi {

}
