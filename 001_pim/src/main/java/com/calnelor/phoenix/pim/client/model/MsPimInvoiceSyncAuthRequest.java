package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 国税底账同步消息
 */
@Data
public class MsPimInvoiceSyncAuthRequest {
    private Long msgId;
}
