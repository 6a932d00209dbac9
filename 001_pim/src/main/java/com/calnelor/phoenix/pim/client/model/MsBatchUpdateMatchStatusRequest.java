/*
 * Wraps a list of MsMatchBean entries so that several match records travel in one request.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 批量更新匹配状态请求
 */
@Data
public class MsBatchUpdateMatchStatusRequest {
    private List<MsMatchBean> matchList;
}
