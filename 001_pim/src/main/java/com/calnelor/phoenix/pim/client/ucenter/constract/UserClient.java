package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.common.feign.ApiClient;

/**
 * 用户中心用户接口（pim不调用任何方法）
 */
public interface UserClient extends ApiClient.Api {
}
