// Part of the stand-in server: stands in for the recognition service (phoenix-recog-service); it
// answers the recognized invoice elements set in the list recog/invoices.
package standin;

import java.util.Map;

import com.calnelor.phoenix.recog.api.RecFileApi;
import com.calnelor.phoenix.recog.api.model.MsRecResponse;
import com.calnelor.phoenix.recog.api.model.file.MsFindPimInvoiceFileRequest;
import com.calnelor.phoenix.recog.api.model.file.MsRecogPimInvoiceFileInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * The client's path is empty: the interface's mapping holds the full path.
 */
@RestController
public class RecogController implements RecFileApi {

    @Autowired
    private Store store;

    @Override
    public MsRecResponse<MsRecogPimInvoiceFileInfo> findPimInvoiceFile(MsFindPimInvoiceFileRequest body) {
        Map<String, Object> invoice = store.last("recog/invoices",
                "invoiceCode", body.getInvoiceCode(), "invoiceNo", body.getInvoiceNo());
        MsRecResponse<MsRecogPimInvoiceFileInfo> response = new MsRecResponse<>();
        response.setCode(invoice == null ? 0 : 1);
        response.setResult(store.as(invoice, MsRecogPimInvoiceFileInfo.class));
        return response;
    }
}
