/*
 * Declares a Feign client that calls the coordination API on the bssexternal service under its
 * base path.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.bss.external.client.api.CoordinationApi;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(
		value = "phoenix-bssexternal-service",
		path = "/ms/api/v1/bssexternal"
)
public interface BssCoordinationClient extends CoordinationApi {
}
