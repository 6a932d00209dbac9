package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.bill.client.api.BillHistoryApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 单据历史接口
 */
@FeignClient(
        value = "phoenix-bill-service",
        path = "/ms/api/v1/bill"
)
public interface BillClient extends BillHistoryApi {

}
