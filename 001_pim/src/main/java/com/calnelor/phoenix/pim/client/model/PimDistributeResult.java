/*
 * Invoice data sent to the integration side. It inherits every main-entity property and adds the
 * detail lines, attachment images, compliance rows and original business numbers. Three of the
 * list setters return this, so the object can be filled in one chain after a copy by name.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 下发集成的发票数据（主信息由发票实体按同名属性拷入）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimDistributeResult extends PimInvoiceMainFields {
    private List<MsPimInvoiceDetailRow> details;
    private List<MsPimInvoiceAttachImageRow> attachImages;
    private List<PimComplianceRow> compliances;
    private List<String> originalBussinessNos;

    /**
     * This method has the name of the setter but returns this. Lombok therefore does not generate
     * setDetails, and the same holds for setAttachImages and setCompliances, while
     * originalBussinessNos keeps a plain Lombok setter.
     */
    public PimDistributeResult setDetails(List<MsPimInvoiceDetailRow> details) {
        this.details = details;
        return this;
    }

    public PimDistributeResult setAttachImages(List<MsPimInvoiceAttachImageRow> attachImages) {
        this.attachImages = attachImages;
        return this;
    }

    public PimDistributeResult setCompliances(List<PimComplianceRow> compliances) {
        this.compliances = compliances;
        return this;
    }
}
