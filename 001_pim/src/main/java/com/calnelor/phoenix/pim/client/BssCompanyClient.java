package com.calnelor.phoenix.pim.client;

import com.calnelor.bss.external.client.api.CompanyApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 公司服务接口
 */
@FeignClient(
        value = "phoenix-bssexternal-service",
        path = "/ms/api/v1/bssexternal"
)
public interface BssCompanyClient extends CompanyApi {

}
