// Stand-in for the in-house library distribute client: the data distribution service's Feign client
// (pim injects it but calls none of its methods).
package com.calnelor.distribute.client;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "phoenix-distribute-service")
public interface FeignDataDistributeClient {
}
