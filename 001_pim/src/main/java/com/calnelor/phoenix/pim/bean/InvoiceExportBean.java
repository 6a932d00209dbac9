/*
 * Pairs a stored download record with the custom export request that goes with it, so both can be
 * passed as one object. It is a plain holder with no checks, and both references stay null until
 * their setters are called.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;

public class InvoiceExportBean {


    /**
     * Kept as the caller passes it. Nothing here copies the record or ties it to the request.
     */
    private PimInvoiceDownloadEntity downloadEntity;
    private MsPimInvoiceDownloadCustomExportRequest request;

    public PimInvoiceDownloadEntity getDownloadEntity() {
        return downloadEntity;
    }

    public void setDownloadEntity(PimInvoiceDownloadEntity downloadEntity) {
        this.downloadEntity = downloadEntity;
    }

    public MsPimInvoiceDownloadCustomExportRequest getRequest() {
        return request;
    }

    public void setRequest(MsPimInvoiceDownloadCustomExportRequest request) {
        this.request = request;
    }
}
