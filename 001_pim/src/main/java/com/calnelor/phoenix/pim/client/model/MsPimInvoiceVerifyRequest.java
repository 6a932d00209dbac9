/*
 * Asks for a batch of invoices to be verified on behalf of a user group and the verifying user.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票验真请求
 */
@Data
public class MsPimInvoiceVerifyRequest {
    private List<Long> invoiceIds;
    private Long userGroupId;
    private Long veriUserId;
    private String veriUserName;
}
