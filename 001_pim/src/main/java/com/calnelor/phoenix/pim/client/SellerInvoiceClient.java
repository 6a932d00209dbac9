package com.calnelor.phoenix.pim.client;

import com.calnelor.seller.invoice.client.api.SellerInvoiceApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 销项发票接口
 */
@FeignClient(
        value = "phoenix-seller-invoice-service",
        path = "/ms/api/v1/sellerinvoice"
)
public interface SellerInvoiceClient extends SellerInvoiceApi {

}
