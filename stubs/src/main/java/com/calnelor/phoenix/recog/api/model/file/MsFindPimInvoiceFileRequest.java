// Stand-in for the recog service's client model: the recognised invoice lookup by code and number.
package com.calnelor.phoenix.recog.api.model.file;

import lombok.Data;

@Data
public class MsFindPimInvoiceFileRequest {
    private String invoiceCode;
    private String invoiceNo;
}
