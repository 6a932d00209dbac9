/*
 * Exposes the new match API as a Feign client, with the same service name and path as the match
 * client.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.match.client.api.NewMatchApi;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(
        value = "phoenix-invoice-match-service",
        path = "/ms/api/v1/match"
)
public interface NewMatchClient extends NewMatchApi {

}
