package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 系统代码查询请求
 */
@Data
public class MsPimInvoiceGetSysCodeRequest {
}
