/*
 * Targets one invoice within organization ids, carrying its values as an
 * MsPimInvoiceCompareInfoRow along with the modifier's id, name and remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 发票比对结果修改请求
 */
@Data
public class MsPimInvoiceModifyDataOkFlagRequest {
    private Long invoiceId;
    private List<Long> orgIds;
    private MsPimInvoiceCompareInfoRow recogInfo;
    private Long modifyUserId;
    private String modifyUserName;
    private String modifyRemark;
}
