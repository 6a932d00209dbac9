// Part of the stand-in server: stands in for the verify service (phoenix-invoice-verify-service,
// 002_client's InvoiceVerifyApi under MSApiV1Vry.PATH): the four methods pim calls. It keeps the
// invoices uploaded to it in the list verify/invoices, each with a verify id.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The models live in 002_client, which depends on stubs, so this class cannot implement
 * InvoiceVerifyApi: it maps the same paths and reads and writes the models as JSON objects.
 * Status rule (verifyStatus, the codes of pim's PimVeriStatusEnum): an upload is 1 (in
 * verification); the first status query answers 1, and from the second query on it is 2
 * (success), unless a test set a status through POST /standin/verify/status, which then stays.
 * The nine elements and the details are given only for a successful verification.
 */
@RestController
@RequestMapping("/ms/api/v1/vry/invoiceVerify")
public class VerifyController {

    /**
     * Verify ids start above 2^31, so pim's client reads them as Long.
     */
    private final AtomicLong verifyIds = new AtomicLong(1L << 32);

    @Autowired
    private Store store;

    /**
     * Refuses (code 0, with the reason) an invoice without code, number or issue date, or with
     * neither the amount without tax nor the check code, one of which a verification needs.
     */
    @PostMapping("/upload")
    public Map<String, Object> upload(@RequestBody Map<String, Object> body) {
        for (String[] needed : new String[][] {{"invoiceCode", "发票代码"}, {"invoiceNo", "发票号码"}, {"paperDrewDate", "开票日期"}}) {
            if (isBlank(body.get(needed[0]))) {
                return Store.answer(0, needed[1] + "不能为空");
            }
        }
        if (isBlank(body.get("amountWithoutTax")) && isBlank(body.get("checkCode"))) {
            return Store.answer(0, "不含税金额与校验码不能都为空");
        }
        long verifyId = verifyIds.incrementAndGet();
        Map<String, Object> invoice = store.add("verify/invoices", body);
        invoice.put("verifyId", verifyId);
        invoice.put("invoiceId", verifyId);
        invoice.put("verifyStatus", 1);
        invoice.put("statusQueries", 0);
        Map<String, Object> answer = Store.answer(1, "uploaded");
        answer.put("result", verifyId);
        return answer;
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    /**
     * Body {invoiceIds: the verify ids, operatorId}; unknown ids are left out.
     */
    @PostMapping("/getVerifyStatus")
    public Map<String, Object> getVerifyStatus(@RequestBody Map<String, Object> body) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object verifyId : (List<?>) body.get("invoiceIds")) {
            Map<String, Object> invoice = store.last("verify/invoices", "verifyId", verifyId);
            if (invoice != null) {
                int queries = (Integer) invoice.get("statusQueries") + 1;
                invoice.put("statusQueries", queries);
                if (queries >= 2 && !invoice.containsKey("statusSet")) {
                    invoice.put("verifyStatus", 2);
                }
                result.add(invoice);
            }
        }
        Map<String, Object> answer = Store.answer(1, "ok");
        answer.put("result", result);
        return answer;
    }

    /**
     * Body {invoiceCode, invoiceNo}: the last invoice uploaded with them.
     */
    @PostMapping("/getInvoiceNineEle")
    public Map<String, Object> getInvoiceNineEle(@RequestBody Map<String, Object> body) {
        Map<String, Object> invoice = store.last("verify/invoices",
                "invoiceCode", body.get("invoiceCode"), "invoiceNo", body.get("invoiceNo"), "verifyStatus", 2);
        Map<String, Object> answer = Store.answer(invoice == null ? 0 : 1, invoice == null ? "not verified" : "ok");
        answer.put("result", invoice);
        return answer;
    }

    /**
     * Body {invoiceId: the verify id, invoiceType, operatorId}: result {invoiceDetails} as set by
     * a test, else an empty list.
     */
    @PostMapping("/getDetailsVerifyInvoice")
    public Map<String, Object> getDetailsVerifyInvoice(@RequestBody Map<String, Object> body) {
        Map<String, Object> invoice = store.last("verify/invoices", "verifyId", body.get("invoiceId"), "verifyStatus", 2);
        Map<String, Object> answer = Store.answer(invoice == null ? 0 : 1, invoice == null ? "not verified" : "ok");
        if (invoice != null) {
            answer.put("result", Collections.singletonMap("invoiceDetails",
                    invoice.getOrDefault("invoiceDetails", Collections.emptyList())));
        }
        return answer;
    }
}
