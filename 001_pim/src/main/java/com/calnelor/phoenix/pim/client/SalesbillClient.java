/*
 * Exposes the sales bill API as a Feign client on the invoice match service under the match path.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.match.client.api.SalesbillApi;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(
        value = "phoenix-invoice-match-service",
        path = "/ms/api/v1/match"
)
public interface SalesbillClient extends SalesbillApi {

}
