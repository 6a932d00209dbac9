package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.risk.client.api.SensitiveCollectionApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * @description: 新版风控 敏感词库接口
 */
@FeignClient(
        value = "risk-service",
        path = "/tenant/risk/v1"
)
public interface NewSenseWordClient extends SensitiveCollectionApi {
}
