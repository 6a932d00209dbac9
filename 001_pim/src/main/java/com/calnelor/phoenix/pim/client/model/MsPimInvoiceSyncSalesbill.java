package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 同步消息中的业务单
 */
@Data
public class MsPimInvoiceSyncSalesbill {
}
