package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.recog.api.RecFileApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
* 识别文件接口
*
*/
@FeignClient(
        value = "phoenix-recog-service",
        path = ""
)
public interface RecFileClient extends RecFileApi {

}
