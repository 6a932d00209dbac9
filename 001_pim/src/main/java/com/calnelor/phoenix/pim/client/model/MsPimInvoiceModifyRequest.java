/*
 * Changes one invoice through a list of MsPimInvoiceField key-value pairs within organization ids.
 * It also carries the integer options doIfAuthedForA and doIfAuthedForB and the modifier's
 * details.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票修改请求
 */
@Data
public class MsPimInvoiceModifyRequest {
    private Long invoiceId;
    private List<Long> orgIds;
    private Integer doIfAuthedForA;
    private Integer doIfAuthedForB;
    private List<MsPimInvoiceField> fields;
    private Long modifyUserId;
    private String modifyUserName;
    private String modifyRemark;
}
