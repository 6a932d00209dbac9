/*
 * Pairs a download record entity with a customs page request so that both travel as one object. It
 * keeps the two references exactly as set and has no equality, hashing or checks of its own.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;

/**
 * 报关单查询导出参数实体
 */
public class CustomsExportBean {
    private PimInvoiceDownloadEntity downloadEntity;
    private MsCustomsPageRequest request;

    public PimInvoiceDownloadEntity getDownloadEntity() {
        return downloadEntity;
    }

    public void setDownloadEntity(PimInvoiceDownloadEntity downloadEntity) {
        this.downloadEntity = downloadEntity;
    }

    public MsCustomsPageRequest getRequest() {
        return request;
    }

    public void setRequest(MsCustomsPageRequest request) {
        this.request = request;
    }
}
