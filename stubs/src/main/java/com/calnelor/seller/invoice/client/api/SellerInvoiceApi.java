// Stand-in for the seller invoice service's client API: the endpoints pim calls (API name, service and paths invented).
package com.calnelor.seller.invoice.client.api;

import com.calnelor.seller.invoice.client.model.InvoiceDetailsInfoResponse;
import com.calnelor.seller.invoice.client.model.MsQueryInvoiceRequest;
import com.calnelor.seller.invoice.client.model.QuerySellerInvoiceDetailsRequest;
import com.calnelor.xplatframework.model.Response;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/sellerInvoice/{method}.
 */
public interface SellerInvoiceApi {

    /**
     * The result map carries the invoice's elements; paperDrawDate is epoch milliseconds (Long)
     * and status a small Integer (1 normal, 0 cancelled).
     */
    @PostMapping("/sellerInvoice/getSellerInvoice")
    Response<Map<String, Object>> getSellerInvoice(@RequestBody MsQueryInvoiceRequest body);

    @PostMapping("/sellerInvoice/queryInvoiceDetailsById")
    InvoiceDetailsInfoResponse queryInvoiceDetailsById(@RequestBody QuerySellerInvoiceDetailsRequest body);
}
