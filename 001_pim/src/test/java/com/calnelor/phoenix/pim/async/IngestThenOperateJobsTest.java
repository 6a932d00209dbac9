/*
 * Takes an invoice in through a recognition message, then drives it through the operate HTTP
 * routes, an auth message and the UpdateAuthSatisfyStatusJobHandler job, checking the row's
 * columns after each step. Companies, orgs, coordinations and the group's auth condition are
 * registered beforehand on the server at standinUrl, keyed by g, and shape how the row is filled
 * in and where it is sent. Many steps end in asynchronous sends, so the tests wait on running
 * counts of successful distributions (send_to 2) before starting the next operation.
 */
package com.calnelor.phoenix.pim.async;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Invoices that enter as the program takes them in: a recognition message on pim.req.recognize.queue
 * creates the row, then the operate routes, an auth message and the auth-satisfy job work on it.
 */
public class IngestThenOperateJobsTest extends AsyncJobsTestBase {

    private static final String MAIN = "pim_invoice_main";

    /**
     * A fresh key for each test instance (JUnit 4 creates a new instance per test method), used as
     * group id, recognition id and tax invoice id and inside the tax numbers P + g and S + g.
     */
    private final long g = id();

    private final String no = "N" + g;

    /**
     * Id of the row the recognition message created; op() and distributed() act on it, so ingest
     * must run first.
     */
    private long invoiceId;

    /**
     * Adds one entry to the server's list named by list, posting kv as a JSON object.
     */
    private void standin(String list, Object... kv) {
        standin.postForObject(standinUrl + "/standin/" + list, map(kv), Map.class);
    }

    /**
     * Stores the group's AUTH_CONDITION config as a JSON string holding a single checked condition
     * under business type DEFAULT, the businessTag the recognised invoice carries.
     */
    private void authCondition(String condition) {
        standin("purconfig/configItem", "groupId", g, "configItemCode", "AUTH_CONDITION", "configContent",
                "{\"allAuthConditionList\":[{\"businessType\":\"DEFAULT\",\"authConditionList\":[{\"checkedFlag\":\"YES\",\"condition\":\"" + condition + "\"}]}]}");
    }

    /** Sends the recognition message and waits for the row and its sends (seller, distribute, cooperate when coordinated). */
    private long ingest(int... sendTo) throws InterruptedException {
        // The amounts add up (100.00 + 13.00 = 113.00), and the purchaser and seller tax numbers
        // are the ones standin() registers, which lets the row be linked to group g and its org.
        send("pim.req.recognize.queue", json("msgId", id(), "reqFrom", 31, "invoiceMain", map("invoiceCode", "C7", "invoiceNo", no,
                "status", 1, "invoiceType", "s", "paperDrewDate", "20240105", "amountWithTax", "113.00", "amountWithoutTax", "100.00",
                "taxAmount", "13.00", "remark", "", "purchaserTaxNo", "P" + g, "sellerTaxNo", "S" + g, "sellerName", "S",
                "recogInvoiceId", g, "recogInvoiceImageUrl", "http://img/" + g, "businessTag", "DEFAULT")));
        // The row is created asynchronously: wait until exactly one row has the number, read its
        // id, then wait for a successful out_req row for each requested send_to.
        await(() -> count(MAIN + " WHERE invoice_no = ?", no) == 1);
        long id = jdbc.queryForObject("SELECT id FROM pim_invoice_main WHERE invoice_no = ?", Long.class, no);
        for (int to : sendTo) {
            await(() -> count("pim_invoice_out_req WHERE invoice_id = ? AND send_to = ? AND send_status = 1", id, to) > 0);
        }
        return id;
    }

    /**
     * Successful send_to 2 rows for the invoice; the tests compare this with running totals (2, 7,
     * 3) to know that the follow-up steps before them are finished.
     */
    private int distributed() {
        return count("pim_invoice_out_req WHERE invoice_id = ? AND send_to = 2 AND send_status = 1", invoiceId);
    }

    /**
     * Posts an operate request for the current invoice (invoiceIds defaults to it unless kv gives
     * them), expects code 1 and reads the columns back at once, so each route checked this way
     * must update the row before it responds.
     */
    @SuppressWarnings("unchecked")
    private void op(String op, String columns, String values, Object... kv) {
        Map<String, Object> body = map(kv);
        body.putIfAbsent("invoiceIds", List.of(invoiceId));
        Map<String, Object> response = rest.postForObject(API + "/invoice/operate/" + op, body, Map.class);
        assertEquals(op + " " + response, 1, response.get("code"));
        // cols joins the columns with spaces and drops nulls, so values must list them in the same
        // order; for freeze, freeze_status alone gives "1".
        assertEquals(op, values, cols(MAIN, invoiceId, columns));
    }

    @Test
    public void coordinatedInvoiceTakesEveryOperation() throws Exception {
        // pc and sc carry the message's purchaser and seller tax numbers under groups g and g + 1,
        // org ties pc to tenant g, and the coordination pairs them, so ingest waits for sends 1, 2
        // and 3.
        long pc = id(), sc = id(), org = id();
        standin("bss/companies", "companyId", pc, "groupId", g, "taxNum", "P" + g);
        standin("bss/companies", "companyId", sc, "groupId", g + 1, "taxNum", "S" + g);
        standin("orgs", "tenantId", g, "companyId", pc, "orgId", org);
        standin("coordinations", "purchaserCompanyId", pc, "sellerCompanyId", sc);
        authCondition("C09");
        invoiceId = ingest(1, 2, 3);
        assertEquals(g + " " + org + " 2 2 1", cols(MAIN, invoiceId, "purchaser_group_id, purchaser_org_id, seller_sync_status, auth_status, recog_status"));

        // the tax bureau's ledger (auth source) adds its invoice id; charge-up then satisfies the group's auth condition
        send("pim.req.auth.queue", json("msgId", id(), "reqFrom", 22, "invoiceMain", map("invoiceCode", "C7", "invoiceNo", no,
                "status", 1, "amountWithTax", "113.00", "taxInvoiceId", g, "authStatus", 2, "authTaxPeriod", "202401")));
        // tax_invoice_id becoming g shows the auth message was applied; the following wait for its
        // processed in_req row (req_from 22) and a second distribution keeps chargeUp from racing
        // its follow-up steps.
        awaitCol(MAIN, invoiceId, "tax_invoice_id", String.valueOf(g));
        // its follow-up steps end with the distribution: the second one of the invoice
        await(() -> count("pim_invoice_in_req WHERE invoice_no = ? AND req_from = 22 AND process_status = 1", no) == 1 && distributed() == 2);
        // With C09 configured, charge-up leaves auth_satisfy_status at 1; after the config
        // switches to C08, the job run with the invoice number as its parameter is expected to
        // drop it to 0.
        op("chargeUp", "charge_up_status, auth_satisfy_status", "1 1", "chargeUpUserId", 5, "chargeUpStatus", 1,
                "chargeUpNo", "JZ", "chargeUpPeriod", "202401");
        authCondition("C08");
        // The job returns 200 once triggered, and its change is awaited instead of being read
        // right away.
        assertEquals(200, runJob("UpdateAuthSatisfyStatusJobHandler", no).getCode());
        awaitCol(MAIN, invoiceId, "auth_satisfy_status", "0");

        op("freeze", "freeze_status", "1", "freezeUserId", 5, "freezeRemark", "冻");
        op("unFreeze", "freeze_status", "0", "freezeUserId", 5);
        op("match", "match_status, bussiness_no", "1 B" + g, "bussinessId", 7, "bussinessNo", "B" + g, "matchStatus", 1, "matchUserId", 5);
        // modify names the invoice through invoiceId and orgIds (op still adds invoiceIds); the
        // three fields keep code and number and change only the remark.
        op("modify", "remark", "改", "invoiceId", invoiceId, "orgIds", List.of(org), "modifyUserId", 5, "modifyRemark", "改票",
                "fields", List.of(map("fieldKey", "invoiceCode", "fieldValue", "C7"), map("fieldKey", "invoiceNo", "fieldValue", no),
                        map("fieldKey", "remark", "fieldValue", "改")));
        // the re-sent recognition message is taken, and its follow-up steps are done (7th distribution) before the next operation
        await(() -> count("pim_invoice_in_req WHERE invoice_no = ? AND req_from = 10031 AND process_status = 1", no) == 1 && distributed() == 7);
        // retreat moves auth_status from 2 to 1 and unRetreat puts back 2, so the auth step after
        // them starts from the state the auth message left.
        op("retreat", "retreat_status, auth_status", "1 1", "retreatUserId", 5, "retreatRemark", "退", "sellerViewImageFlag", 1);
        op("unRetreat", "retreat_status, auth_status", "0 2", "retreatUserId", 5);
        // authRequestTime is epoch milliseconds; the route is expected to store auth status 4 and
        // period 202402.
        op("auth", "auth_status, auth_tax_period", "4 202402", "authRequestUserId", 5, "authStatus", 4, "authStyle", 1, "authUse", 1,
                "authBussiDate", "20240210", "authTaxPeriod", "202402", "authRequestTime", 1707523200000L, "authRequestUserName", "u");
        op("red", "red_status", "1", "redUserId", 5, "redRemark", "红冲");
        // out_req and pim_invoice_log share ids, so the join finds a cooperate send (send_to 3)
        // whose logged JSON holds authStatus 4, showing the auth change reached that target as
        // well.
        await(() -> count("pim_invoice_out_req o JOIN pim_invoice_log l ON l.id = o.id WHERE o.invoice_id = ? AND o.send_to = 3"
                + " AND l.log_json LIKE '%\"authStatus\":4%'", invoiceId) > 0);
    }

    @Test
    public void invoiceOfUnknownCompaniesIsVerifiedHandledAndRedFlushed() throws Exception {
        // Nothing is registered for this test's tax numbers, so ingest waits only for the
        // distribution send.
        invoiceId = ingest(2);
        // verify is posted directly rather than through op() because veri_status is awaited, not
        // read right after the response.
        Map<?, ?> verify = rest.postForObject(API + "/invoice/operate/verify", map("invoiceIds", List.of(invoiceId), "veriUserId", 5), Map.class);
        assertEquals(verify.toString(), 1, verify.get("code"));
        awaitCol(MAIN, invoiceId, "veri_status", "1");
        op("dealIncompliance", "warn_handle_status, warn_handle_remark", "1 核实", "warnStatus", 1, "warnUserId", 5, "warnRemark", "核实");
        op("red", "red_status", "1", "redUserId", 5);
        // A total of 3 distributions counts the one from ingest together with those triggered by
        // the later operations.
        await(() -> distributed() == 3);
    }
}
