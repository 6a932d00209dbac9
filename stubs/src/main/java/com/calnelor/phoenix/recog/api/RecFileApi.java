// Stand-in for the recog service's client API (phoenix-recog-service): the file endpoint pim calls.
package com.calnelor.phoenix.recog.api;

import com.calnelor.phoenix.recog.api.model.MsRecResponse;
import com.calnelor.phoenix.recog.api.model.file.MsFindPimInvoiceFileRequest;
import com.calnelor.phoenix.recog.api.model.file.MsRecogPimInvoiceFileInfo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The client's path is empty, so the mapping carries the full path (invented).
 */
public interface RecFileApi {

    @PostMapping("/ms/api/v1/recog/recFile/findPimInvoiceFile")
    MsRecResponse<MsRecogPimInvoiceFileInfo> findPimInvoiceFile(@RequestBody MsFindPimInvoiceFileRequest body);
}
