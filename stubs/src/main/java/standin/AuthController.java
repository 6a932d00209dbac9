// Part of the stand-in server: stands in for the auth service (phoenix-auth-service); it answers
// the invoice elements set in the list auth/invoices.
package standin;

import java.util.Map;

import com.calnelor.phoenix.auth.client.api.AuthOpenApi;
import com.calnelor.phoenix.auth.client.model.MsInvoiceElementRequest;
import com.calnelor.phoenix.auth.client.model.MsInvoiceElementResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/api/v1/auth")
public class AuthController implements AuthOpenApi {

    @Autowired
    private Store store;

    @Override
    public MsInvoiceElementResponse getInvoiceElement(MsInvoiceElementRequest body) {
        Map<String, Object> invoice = store.last("auth/invoices",
                "invoiceCode", body.getInvoiceCode(), "invoiceNo", body.getInvoiceNo());
        MsInvoiceElementResponse response = new MsInvoiceElementResponse();
        response.setCode(invoice == null ? 0 : 1);
        response.setResult(store.as(invoice, MsInvoiceElementResponse.InvoiceElement.class));
        return response;
    }
}
