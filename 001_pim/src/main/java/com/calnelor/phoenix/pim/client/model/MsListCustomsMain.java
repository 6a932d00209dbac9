package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 报关单主信息
 */
@Data
public class MsListCustomsMain {
    private Long id;
    private Long groupId;
    private Long companyId;
    private Long orgId;
    private List<MsInvoiceCustomsItems> invoiceCustomsItems;
}
