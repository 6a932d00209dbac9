/*
 * Saves a bill given by id and accountant number, with the bill content as JSON text.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 保存单据请求
 */
@Data
public class MsSaveBillInfoRequest {
    private Long billId;
    private String accountantNo;
    private String billJson;
}
