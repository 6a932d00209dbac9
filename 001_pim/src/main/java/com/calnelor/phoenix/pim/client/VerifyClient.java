package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.verify.client.annotation.MSApiV1Vry;
import com.calnelor.phoenix.verify.client.api.InvoiceVerifyApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 发票查验接口
 */
@FeignClient(
        value = MSApiV1Vry.NAME,
        path = MSApiV1Vry.PATH
)
public interface VerifyClient extends InvoiceVerifyApi {

}
