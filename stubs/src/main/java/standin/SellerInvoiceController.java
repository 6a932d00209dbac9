// Part of the stand-in server: stands in for the seller invoice service
// (phoenix-seller-invoice-service); it answers the invoices set in the list seller/invoices.
package standin;

import java.util.Map;

import com.calnelor.seller.invoice.client.api.SellerInvoiceApi;
import com.calnelor.seller.invoice.client.model.InvoiceDetails;
import com.calnelor.seller.invoice.client.model.InvoiceDetailsInfoResponse;
import com.calnelor.seller.invoice.client.model.MsQueryInvoiceRequest;
import com.calnelor.seller.invoice.client.model.QuerySellerInvoiceDetailsRequest;
import com.calnelor.xplatframework.model.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/sellerinvoice")
public class SellerInvoiceController implements SellerInvoiceApi {

    @Autowired
    private Store store;

    @Override
    public Response<Map<String, Object>> getSellerInvoice(MsQueryInvoiceRequest body) {
        Map<String, Object> invoice = store.last("seller/invoices",
                "invoiceCode", body.getInvoiceCode(), "invoiceNo", body.getInvoiceNo());
        Response<Map<String, Object>> response = invoice == null
                ? Response.failed("seller invoice not found") : Response.ok("ok");
        response.setResult(invoice);
        return response;
    }

    @Override
    public InvoiceDetailsInfoResponse queryInvoiceDetailsById(QuerySellerInvoiceDetailsRequest body) {
        Map<String, Object> invoice = store.last("seller/invoices", "invoiceId", body.getInvoiceId());
        InvoiceDetailsInfoResponse response = new InvoiceDetailsInfoResponse();
        response.setCode(invoice == null ? 0 : 1);
        response.setResult(store.as(invoice, InvoiceDetails.class));
        return response;
    }
}
