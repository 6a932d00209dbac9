package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.casm.api.CasmIndexApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 用户服务接口
 */
@FeignClient(
        value = "phoenix-casm-service",
        path = "/ms/api/v1/casm"
)
public interface CasmIndexClient extends CasmIndexApi {
}
