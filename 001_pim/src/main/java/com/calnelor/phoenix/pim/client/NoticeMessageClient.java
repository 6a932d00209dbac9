package com.calnelor.phoenix.pim.client;

import com.calnelor.notice.client.api.MessageApi;

import org.springframework.cloud.openfeign.FeignClient;

/**
 *提醒信息查询接口
 */
@FeignClient(
        value = "phoenix-notice-service",
        path = "/ms/api/v1/notice"
)
public interface NoticeMessageClient extends MessageApi {

}
