// Stand-in for the invoice match service's client API (phoenix-invoice-match-service): the sales bill updates pim calls.
package com.calnelor.phoenix.match.client.api;

import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/salesbill/{method}.
 */
public interface SalesbillApi {

    @PostMapping("/salesbill/updateSalesbillChargeUpStatus")
    MsResponse updateSalesbillChargeUpStatus(@RequestBody MsUpdateSalesbillChargeUpStatusRequest body);

    @PostMapping("/salesbill/updateSalesbillItem")
    MsResponse updateSalesbillItem(@RequestBody MsUpdateSalesbillItemRequest body);
}
