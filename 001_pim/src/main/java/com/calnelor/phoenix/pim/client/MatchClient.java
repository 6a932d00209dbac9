/*
 * Binds the match API to a Feign client on the invoice match service, rooted at its match path.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.match.client.api.MatchApi;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(
        value = "phoenix-invoice-match-service",
        path = "/ms/api/v1/match"
)
public interface MatchClient extends MatchApi {

}
