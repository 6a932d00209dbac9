/*
 * Customs entity fields plus an item list. callSuper = true makes equals and hashCode cover the
 * inherited entity fields as well as the items.
 */
package com.calnelor.phoenix.pim.client.model;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsEntity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 报关单主信息，按同名属性从报关单实体拷贝
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MsListCustomsMain extends PimInvoiceCustomsEntity {
    private List<MsInvoiceCustomsItems> invoiceCustomsItems;
}
