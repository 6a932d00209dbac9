package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 下发集成的发票数据（主信息由发票实体按同名属性拷入）
 */
@Data
public class PimDistributeResult {
    private String customerNo;
    private String invoiceNo;
    private Long purchaserGroupId;
    private Long sellerGroupId;
    private String groupFlag;
    private Integer reportStatus;
    private List<MsPimInvoiceDetailRow> details;
    private List<MsPimInvoiceAttachImageRow> attachImages;
    private List<PimComplianceRow> compliances;
    private List<String> originalBussinessNos;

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
