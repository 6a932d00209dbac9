package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 运维查询条件
 */
@Data
public class MsFiltersConditionRequest {
}
