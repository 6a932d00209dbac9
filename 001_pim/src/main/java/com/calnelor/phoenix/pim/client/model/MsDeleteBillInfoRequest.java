/*
 * Lists the ids of every bill to delete in one request.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 删除单据请求
 */
@Data
public class MsDeleteBillInfoRequest {
    private List<Long> billIds;
}
