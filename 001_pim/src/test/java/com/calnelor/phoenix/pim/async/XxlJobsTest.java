/*
 * Runs the xxl-job handlers through runJob. Their outside inputs are fed in by posting to the
 * standin service's /standin/ lists. Each test polls the database with await instead of reading
 * results once. run asserts result code 200, and post registers one list entry. pullCustoms sets
 * up customs records together with the company and org they resolve to. Around the handler run, it
 * shrinks the customs page size to 1 and restores it in finally. Each test creates its own rows
 * with id()-based numbers and checks only those rows.
 */
package com.calnelor.phoenix.pim.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.common.CustomsSettings;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The xxl-job handlers, run on pim's executor as the admin runs them.
 */
public class XxlJobsTest extends AsyncJobsTestBase {

    private static final String MAIN = "pim_invoice_main";

    /**
     * Shared settings bean. pullCustoms changes its page size at run time, so the handler sees the
     * change, and it must be undone afterwards.
     */
    @Autowired
    private CustomsSettings customsSettings;

    /**
     * Only the result code of the run is checked here. Callers await the job's effects themselves.
     */
    private void run(String handler, String param) throws Exception {
        assertEquals(200, runJob(handler, param).getCode());
    }

    /**
     * Posts the key, value pairs as one entry of the named standin list. The reply is ignored.
     */
    private void post(String list, Object... kv) {
        standin.postForObject(standinUrl + "/standin/" + list, map(kv), Map.class);
    }

    /**
     * Used as each posted customs record's requestDate and also as the customs handlers' run
     * parameter.
     */
    private static final String DAY = "2024-01-05";

    /** The customs platform of the settings, which the stand-in's customs integration serves. */
    private String platform() {
        // The entry under key standin in the settings map. Stored bills are expected to carry the
        // same value in plat_form_no.
        return customsSettings.getMap().get("standin");
    }

    /**
     * Puts the records (one XML element each, {T} standing for a new tax number) on the customs
     * integration under the platform of the settings, registers the company "Co{T}" of that tax
     * number in group 21, company 22, org 23, runs the customs handler one record per page and
     * waits until stored holds.
     */
    private String pullCustoms(String kind, String handler, BooleanSupplier stored, String... records) throws Exception {
        // A new tax number for each call keeps this run's company lookup apart from those of other
        // runs.
        String tax = "TAX" + id();
        for (String xml : records) {
            post("customs/" + kind, "platformNo", platform(), "requestDate", DAY, "xml", xml.replace("{T}", tax));
        }
        // Records refer to this company by name (Co plus the tax number) or by tax number, and
        // that is how stored rows get group 21, company 22 and org 23.
        post("bss/companies", "companyId", 22, "groupId", 21, "companyName", "Co" + tax, "taxNum", tax);
        post("orgs", "tenantId", 21, "companyId", 22, "orgId", 23);
        String size = customsSettings.getSize();
        // Page size 1 puts each record on its own page, so the second record is reached only if
        // the handler goes on to the next page.
        customsSettings.setSize("1");
        try {
            run(handler, DAY);
            // The wait runs inside try, so the page size is restored even when the wait fails or
            // times out.
            await(stored);
        } finally {
            customsSettings.setSize(size);
        }
        return tax;
    }

    @Test
    public void customsExportBillsArePagedAndUpsertedByCustomsCode() throws Exception {
        String code = "CC" + id();
        // An existing bill under code plus K, owned by 11/12/13 with port OLD. The second record
        // is expected to update it by customs code.
        long known = insert("pim_invoice_customs", "customs_code", code + "K", "group_id", 11L, "company_id", 12L, "org_id", 13L, "export_port", "OLD");
        // The first record is a new bill whose charges are written as count/amount and which has
        // one detail line. The second changes the known bill's export port to NEW.
        String tax = pullCustoms("export", "GetCustomsExportBillJobHandler",
                () -> count("pim_invoice_customs WHERE customs_code = ?", code) == 1 && "NEW".equals(col("pim_invoice_customs", known, "export_port")),
                "<CKGD><CustomsCode>" + code + "</CustomsCode><ConsigneeConsigner>Co{T}</ConsigneeConsigner><RoughWeight>10</RoughWeight>"
                        + "<NetWeight>8</NetWeight><Carriage>3/1200</Carriage><Premium>1/50.5</Premium><Incidentals>2/10</Incidentals>"
                        + "<Detail><CKGDSP><ProductName>G</ProductName><Num>10</Num><UnitMoney>2.5</UnitMoney></CKGDSP></Detail></CKGD>",
                "<CKGD><CustomsCode>" + code + "K</CustomsCode><ExportPort>NEW</ExportPort><RoughWeight>1</RoughWeight><NetWeight>1</NetWeight>"
                        + "<Detail><CKGDSP><Num>1</Num><UnitMoney>1</UnitMoney></CKGDSP></Detail></CKGD>");
        Map<String, Object> bill = jdbc.queryForMap("SELECT * FROM pim_invoice_customs WHERE customs_code = ?", code);
        // Each charge keeps the part after the slash: 3/1200, 1/50.5 and 2/10 become 1200.00,
        // 50.50 and 10.00, and their sum gives the total 1260.50.
        assertEquals("21 22 23 1200.00 50.50 10.00 1260.50", bill.get("group_id") + " " + bill.get("company_id") + " " + bill.get("org_id")
                + " " + bill.get("carriage_amount") + " " + bill.get("premium_amount") + " " + bill.get("incidentals_amount") + " " + bill.get("total_amount"));
        assertEquals(tax + " " + platform(), bill.get("tax_no") + " " + bill.get("plat_form_no"));
        // The item's total is Num times UnitMoney: 10 × 2.5 = 25.
        await(() -> count("pim_invoice_customs_item WHERE customs_id = ? AND total_amount = 25", bill.get("id")) == 1);
        // The update keeps the known bill's owner 11/12/13 and adds no items to it.
        assertEquals("NEW 11 12 13", cols("pim_invoice_customs", known, "export_port, group_id, company_id, org_id"));
        assertEquals(0, count("pim_invoice_customs_item WHERE customs_id = ?", known));
    }

    /**
     * GetCustomsPaymentJobHandler pulls a payment book, then UpdateAuditStatusJobHandler takes its
     * audit status from the customs platform. A book whose item cannot be read is not stored without its items.
     */
    @Test
    public void pulledPaymentBooksAreStoredWithOwnerAndItemsThenAudited() throws Exception {
        String chargeNum = "TB" + id();
        String warrant = "pim_invoice_covering_warrant";
        // The first record (charge number plus X) has an empty TaxPayMoney in its only item. The
        // second is complete, with an issuing date and one readable item.
        pullCustoms("special-jks-info", "GetCustomsPaymentJobHandler", () -> count(warrant + " WHERE tax_bill_no = ?", chargeNum) == 1,
                "<ZYJKS><ChargeNum>" + chargeNum + "X</ChargeNum><TaxyregNo>{T}</TaxyregNo><Total>1</Total>"
                        + "<Detail><ZYJKSSP><TaxPayMoney></TaxPayMoney></ZYJKSSP></Detail></ZYJKS>",
                "<ZYJKS><ChargeNum>" + chargeNum + "</ChargeNum><TaxyregNo>{T}</TaxyregNo><Total>130.5</Total>"
                        + "<IssuingDate>2024-01-05 10:20:30</IssuingDate><Detail><ZYJKSSP><TaxPayMoney>13</TaxPayMoney>"
                        + "<TaxMoney>100</TaxMoney><Rate>0.13</Rate></ZYJKSSP></Detail></ZYJKS>");
        assertEquals(0, count(warrant + " WHERE tax_bill_no = ?", chargeNum + "X"));
        Map<String, Object> book = jdbc.queryForMap("SELECT * FROM " + warrant + " WHERE tax_bill_no = ?", chargeNum);
        // Total 130.5 is stored as 130.50, and the issuing date 2024-01-05 10:20:30 as
        // 20240105102030. audit_status starts at 0.
        assertEquals("21 22 23 130.50 20240105102030 0", book.get("group_id") + " " + book.get("company_id") + " " + book.get("org_id")
                + " " + book.get("total_amount") + " " + book.get("issuing_date") + " " + book.get("audit_status"));
        // Rate 0.13 is stored as tax_rate 13, TaxPayMoney as tax_amount and TaxMoney as
        // dutiable_value.
        await(() -> count("pim_invoice_covering_warrant_item WHERE covering_id = ? AND tax_rate = 13 AND tax_amount = 13"
                + " AND dutiable_value = 100", book.get("id")) == 1);

        // The audit result is looked up by platform and charge number. The audit handler itself is
        // run with no parameter.
        post("customs/audit-status", "platformNo", platform(), "chargeNum", chargeNum,
                "xml", "<Audit><AuditStatus>3</AuditStatus><AuditMsg>不符</AuditMsg></Audit>");
        run("UpdateAuditStatusJobHandler", null);
        long id = (Long) book.get("id");
        // audit_status 3 and the remark checked below come from the posted AuditStatus and
        // AuditMsg.
        awaitCol(warrant, id, "audit_status", "3");
        assertEquals("不符", col(warrant, id, "audit_remark"));
    }

    @Test
    public void authSatisfyIsRecomputedByNumberOrResetWithoutTaxInvoice() throws Exception {
        long group = id();
        // This group's AUTH_CONDITION setting for business type DEFAULT has C03 checked and C08
        // unchecked.
        post("purconfig/configItem", "groupId", group, "configItemCode", "AUTH_CONDITION", "configContent", map("allAuthConditionList",
                List.of(map("businessType", "DEFAULT", "authConditionList", List.of(map("checkedFlag", "YES", "condition", "C03"),
                        map("checkedFlag", "NO", "condition", "C08"))))));
        // These two invoices differ only in veri_status. Each starts with the auth_satisfy_status
        // opposite to its expected result, so a recomputation is visible.
        long verified = invoice("purchaser_group_id", group, "tax_invoice_id", 1L, "veri_status", 2, "auth_satisfy_status", 0);
        long unverified = invoice("purchaser_group_id", group, "tax_invoice_id", 1L, "veri_status", 0, "auth_satisfy_status", 1);
        long titleGroup = id();
        // The second group checks only C04, and its two invoices differ only in title_ok_flag.
        post("purconfig/configItem", "groupId", titleGroup, "configItemCode", "AUTH_CONDITION", "configContent", map("allAuthConditionList",
                List.of(map("businessType", "DEFAULT", "authConditionList", List.of(map("checkedFlag", "YES", "condition", "C04"))))));
        long titleRight = invoice("purchaser_group_id", titleGroup, "tax_invoice_id", 1L, "title_ok_flag", 1, "auth_satisfy_status", 0);
        long titleError = invoice("purchaser_group_id", titleGroup, "tax_invoice_id", 1L, "title_ok_flag", 2, "auth_satisfy_status", 1);
        // Neither of these invoices has a tax_invoice_id. The one with auth_status 5 is expected
        // to be reset to 0, while the one with auth_status 4 keeps 1.
        long noTaxInvoice = invoice("auth_status", 5, "auth_satisfy_status", 1);
        long authorised = invoice("auth_status", 4, "auth_satisfy_status", 1);
        // A parameter of comma-separated invoice numbers (N plus the row id) recomputes just those
        // four invoices.
        run("UpdateAuthSatisfyStatusJobHandler", "N" + verified + ",N" + unverified + ",N" + titleRight + ",N" + titleError);
        // The parameter taxInvoiceId selects the reset of rows that have no tax invoice.
        run("UpdateAuthSatisfyStatusJobHandler", "taxInvoiceId");
        awaitCol(MAIN, noTaxInvoice, "auth_satisfy_status", "0");
        // Expected results: verified 1, unverified 0, authorised still 1, titleRight 1 and
        // titleError 0.
        await(() -> "1 0 1 1 0".equals(col(MAIN, verified, "auth_satisfy_status") + " " + col(MAIN, unverified, "auth_satisfy_status")
                + " " + col(MAIN, authorised, "auth_satisfy_status") + " " + col(MAIN, titleRight, "auth_satisfy_status")
                + " " + col(MAIN, titleError, "auth_satisfy_status")));
    }

    @Test
    public void syncMakeUpRedoesOldRequestsAndResendsReplies() throws Exception {
        // Two minutes in the past, so the make-up job treats these requests as old enough to redo.
        Date old = new Date(System.currentTimeMillis() - 120000);
        String no = "N" + id();
        // An unprocessed recognition request. Its message exists only in pim_invoice_log under the
        // same id, and the job replays that JSON.
        long req = insert("pim_invoice_in_req", "req_from", 31, "invoice_code", "C5", "invoice_no", no, "process_status", 0,
                "current_num", 0, "create_time", old);
        insert("pim_invoice_log", "id", req, "log_from", 1, "log_json", json("msgId", req, "reqFrom", 31, "invoiceMain",
                map("invoiceCode", "C5", "invoiceNo", no, "status", 1, "amountWithTax", "10", "amountWithoutTax", "9", "taxAmount", "1")));
        // A handled verify request whose response is in resp_status 2. The response's log entry
        // holds the reply to resend.
        long verifyReq = insert("pim_invoice_in_req", "req_from", 21, "process_status", 1, "current_num", 1, "create_time", old);
        long resp = insert("pim_invoice_in_resp", "req_id", verifyReq, "resp_status", 2, "current_num", 0);
        insert("pim_invoice_log", "id", resp, "log_from", 2, "log_json", json("msgId", resp));
        run("PimSyncMakeUpJobHandler", null);
        awaitCol("pim_invoice_in_req", req, "process_status", "1");
        assertEquals("影像识别信息新增成功--补偿", col("pim_invoice_in_req", req, "process_remark"));
        assertEquals(1, count("pim_invoice_main WHERE invoice_no = ? AND invoice_orig = 31", no));
        // Resending the reply sets resp_status to 1.
        awaitCol("pim_invoice_in_resp", resp, "resp_status", "1");
    }

    @Test
    public void cooperationResendGoesToIntegrationOrCoordinatedSellers() throws Exception {
        // Amount 113 is set so that the sent JSON can be checked for amountWithTax 113.00.
        long integration = invoice("amount_with_tax", 113);
        long notCoordinated = invoice();
        long coordinated = invoice("seller_sync_status", 3, "payment_status", 0, "recog_response_time", new Date());
        // Entries are separated by ; or a newline, and each is number,code with an optional
        // target. The first two both name the integration invoice, once without a target and once
        // with 2. queryForObject below needs exactly one sent send_to 2 row for it.
        run("PimToCooperationJobHandler", "N" + integration + ",C5;N" + integration + ",C5,2;N" + notCoordinated + ",C5,3\nN" + coordinated + ",C5,3");
        // Only the invoice with seller_sync_status 3, payment_status 0 and a recognition response
        // time gets a sent send_to 3 row. notCoordinated gets no out row at all.
        await(() -> count("pim_invoice_out_req WHERE invoice_id = ? AND send_to = 3 AND send_status = 1", coordinated) == 1);
        String message = jdbc.queryForObject("SELECT l.log_json FROM pim_invoice_out_req o JOIN pim_invoice_log l ON l.id = o.id"
                + " WHERE o.invoice_id = ? AND o.send_to = 2 AND o.send_status = 1", String.class, integration);
        assertTrue(message, message.contains("\"invoiceCode\":\"C5\",") && message.contains("\"invoiceNo\":\"N" + integration + "\"")
                && message.contains("\"amountWithTax\":113.00") && message.contains("\"status\":1,"));
        assertEquals(0, count("pim_invoice_out_req WHERE invoice_id = ?", notCoordinated));
    }

    @Test
    public void verifyResultsAreFetchedAndFailuresNotified() throws Exception {
        // One invoice for each verifyStatus 1, 2 and 3. Each starts at veri_status 1 with its own
        // verify id, which the standin verify list serves.
        long[] ids = new long[3];
        for (int status = 1; status <= 3; status++) {
            long verifyId = id();
            post("verify/invoices", "verifyId", verifyId, "invoiceId", verifyId, "verifyStatus", status, "statusQueries", 0,
                    "statusSet", true, "groupId", 7, "operatorId", 9);
            ids[status - 1] = invoice("veri_status", 1, "veri_invoice_id", verifyId, "veri_user_name", "VU");
        }
        run("PimVerifyJobHandler", null);
        // Statuses 3 and 2 are copied to veri_status, while status 1 leaves it at 1.
        awaitCol(MAIN, ids[2], "veri_status", "3");
        awaitCol(MAIN, ids[1], "veri_status", "2");
        assertEquals("1", col(MAIN, ids[0], "veri_status"));
        // Success is also written to the invoice history with action_from 8.
        await(() -> count("pim_invoice_history WHERE invoice_id = ? AND action_from = 8 AND op_remark = '查验成功'", ids[1]) == 1);
        // The failed verification (status 3) must produce a notice naming its invoice number and
        // operator 9 among the standin notice messages.
        await(() -> standin.getForObject(standinUrl + "/standin/notice/messages", List.class).stream()
                .map(JSON::toJSONString).anyMatch(m -> ((String) m).contains("N" + ids[2]) && ((String) m).contains("\"userId\":9")));
    }

    @Test
    public void unknownHandlerIsRefused() throws Exception {
        // An unknown handler name gives result code 500.
        assertEquals(500, runJob("NoSuchJobHandler", null).getCode());
    }
}
