// Stand-in for the auth service's client API (phoenix-auth-service): the endpoint pim calls.
package com.calnelor.phoenix.auth.client.api;

import com.calnelor.phoenix.auth.client.model.MsInvoiceElementRequest;
import com.calnelor.phoenix.auth.client.model.MsInvoiceElementResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/authOpen/{method}.
 */
public interface AuthOpenApi {

    @PostMapping("/authOpen/getInvoiceElement")
    MsInvoiceElementResponse getInvoiceElement(@RequestBody MsInvoiceElementRequest body);
}
