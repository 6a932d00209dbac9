package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.recog.api.BillApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 识别票据管理接口
 */
@FeignClient(
        value = "phoenix-recog-service",
        path = "/ms/api/v1/recog"
)
public interface RecBillClient extends BillApi {

}
