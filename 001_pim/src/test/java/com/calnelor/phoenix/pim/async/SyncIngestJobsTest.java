/*
 * Drives the sync ingest end to end. Each test puts a JSON message on a pim.req.<source>.queue and
 * polls the database until pim_invoice_in_req shows the request handled. It then checks what the
 * handling left in pim_invoice_main, pim_invoice_item and the outgoing distribution. The helper
 * sync builds a fixed main part (code C5, amounts 113.00, 100.00 and 13.00) for the test's own
 * invoice number, lays the caller's fields over it and blocks until one more matching request row
 * exists. All reads and waits come from the base class helpers send, json, map, count, cols,
 * invoice and await.
 */
package com.calnelor.phoenix.pim.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The sync ingest: the pim.req.* messages of each source, recorded in
 * pim_invoice_in_req and applied to pim_invoice_main by the service of that source.
 */
public class SyncIngestJobsTest extends AsyncJobsTestBase {

    private static final String MAIN = "pim_invoice_main";

    /**
     * Invoice number used by every message of one test. JUnit 4 makes a new instance for each test
     * method, so each test takes its own value from id().
     */
    private final String no = "N" + id();

    /** Sends one message of the source about invoice no and waits until its request is handled with processStatus. */
    private void sync(String source, int reqFrom, int processStatus, Object... fields) throws InterruptedException {
        // Counting handled rows instead of looking for one lets a test sync the same source twice.
        // The second call waits for the count to grow by one, not for a row that is already there.
        String handled = "pim_invoice_in_req WHERE invoice_no = ? AND req_from = ? AND process_status = ?";
        int before = count(handled, no, reqFrom, processStatus);
        Map<String, Object> main = map("invoiceCode", "C5", "invoiceNo", no, "status", 1,
                "amountWithTax", "113.00", "amountWithoutTax", "100.00", "taxAmount", "13.00");
        // The extra key, value pairs are laid over the defaults, so a caller can replace status or
        // an amount as well as add new fields.
        main.putAll(map(fields));
        send("pim.req." + source + ".queue", json("msgId", id(), "reqFrom", reqFrom, "invoiceMain", main));
        // The wait ends only when the request is recorded with the expected processStatus. A
        // request handled with any other status leaves this count unchanged.
        await(() -> count(handled, no, reqFrom, processStatus) == before + 1);
    }

    @Test
    public void recognitionCreatesTheInvoiceAndEverySourceUpdatesIt() throws Exception {
        // Recognition (reqFrom 31) creates the main row. Every later step reads the same id, which
        // shows that row is updated in place.
        sync("recognize", 31, 1, "sellerName", "S1", "recogInvoiceId", 31L);
        long id = jdbc.queryForObject("SELECT id FROM pim_invoice_main WHERE invoice_no = ?", Long.class, no);
        // cols joins the named columns with spaces. Here invoice_orig takes the request's reqFrom
        // 31, and recog_invoice_id takes the message's recogInvoiceId.
        assertEquals("31 1 31 S1 113.00", cols(MAIN, id, "invoice_orig, recog_status, recog_invoice_id, seller_name, amount_with_tax"));
        // The seller manual source writes its sellerUserName into update_user_name, as the next
        // assertion shows.
        sync("sellerManual", 13, 1, "bussinessNo", "BM", "sellerUserName", "SU");
        assertEquals("13 BM SU", cols(MAIN, id, "invoice_orig, bussiness_no, update_user_name"));
        sync("sellerExtract", 12, 1, "bussinessNo", "BE");
        assertEquals("12 BE", cols(MAIN, id, "invoice_orig, bussiness_no"));
        sync("sellerDirect", 11, 1, "bussinessNo", "BD");
        assertEquals("11 BD", cols(MAIN, id, "invoice_orig, bussiness_no"));
        sync("verify", 21, 1, "veriInvoiceId", 21L, "veriUserId", 5L, "veriUserName", "VU");
        // veri_status becomes 2 although the verify message carries no such field.
        assertEquals("21 2 21 VU", cols(MAIN, id, "invoice_orig, veri_status, veri_invoice_id, veri_user_name"));
        sync("auth", 22, 1, "taxInvoiceId", 22L, "authTaxPeriod", "202401");
        assertEquals("22 22 202401", cols(MAIN, id, "invoice_orig, tax_invoice_id, auth_tax_period"));
        // a source of lower priority writes its own fields and fills only the empty common ones
        sync("recognize", 31, 1, "sellerName", "S2", "checkCode", "CK", "recogInvoiceId", 32L);
        assertEquals("22 S1 CK 32", cols(MAIN, id, "invoice_orig, seller_name, check_code, recog_invoice_id"));
        // After seven syncs of one number, there is still a single main row.
        assertEquals(1, count("pim_invoice_main WHERE invoice_no = ?", no));
    }

    /** The items of a recognition message are stored whole, and the distribution carries them with the invoice's main fields. */
    @Test
    public void recognitionItemsAreStoredAndDistributedWithTheInvoice() throws Exception {
        // Sent directly instead of through sync, so the message can carry invoiceDetails and a
        // blank remark.
        send("pim.req.recognize.queue", json("msgId", id(), "reqFrom", 31, "invoiceMain", map("invoiceCode", "C5", "invoiceNo", no,
                "status", 1, "amountWithTax", "113.00", "amountWithoutTax", "100.00", "taxAmount", "13.00", "remark", ""),
                "invoiceDetails", List.of(map("cargoName", "*纸*A4", "quantity", "2", "unitPrice", "25", "amountWithoutTax", "50.00", "taxRate", "13"),
                        map("cargoName", "*笔*B", "quantity", "5", "unitPrice", "10", "amountWithoutTax", "50.00", "taxRate", "13"))));
        // A distribution is an out_req row with send_to 2 whose log entry shares its id and holds
        // the JSON that was sent.
        String distributed = "pim_invoice_out_req o JOIN pim_invoice_log l ON l.id = o.id WHERE o.invoice_no = ? AND o.send_to = 2";
        await(() -> count(distributed, no) == 1);
        // Ordering by quantity puts the row with 2 before the row with 5. The item values come
        // back as sent, for example unit price 25 and tax rate 13.
        assertEquals(List.of("*纸*A4 2 25 50.00 13", "*笔*B 5 10 50.00 13"), jdbc.queryForList("SELECT CONCAT_WS(' ', cargo_name, quantity,"
                + " unit_price, amount_without_tax, tax_rate) FROM pim_invoice_item WHERE invoice_no = ? ORDER BY quantity", String.class, no));
        String message = jdbc.queryForObject("SELECT l.log_json FROM " + distributed, String.class, no);
        // amountWithTax must appear as the number 113.00 while quantity stays the string "2", so
        // these checks fix the JSON types of the distributed message.
        for (String field : List.of("\"invoiceCode\":\"C5\"", "\"invoiceNo\":\"" + no + "\"", "\"amountWithTax\":113.00", "\"status\":1",
                "\"cargoName\":\"*笔*B\"", "\"quantity\":\"2\"")) {
            assertTrue(field + " in " + message, message.contains(field));
        }
    }

    /** The match of a canceled invoice is cancelled (and its charge-up cleared) on every sync, also twice within a minute. */
    @Test
    public void everySyncOfACanceledInvoiceCancelsItsMatch() throws Exception {
        // The canceled, matched invoice is inserted directly, with no earlier sync.
        long id = invoice("invoice_no", no, "status", 2, "match_status", 2);
        for (int i = 0; i < 2; i++) {
            // charge_up_status is set back to 1 before each round, so the second sync has to clear
            // it again.
            jdbc.update("UPDATE pim_invoice_main SET charge_up_status = 1 WHERE id = ?", id);
            sync("recognize", 31, 1, "status", 2);
            awaitCol(MAIN, id, "charge_up_status", "0");
        }
    }

    @Test
    public void invalidOrAmbiguousMessagesAreRejected() throws Exception {
        // A verify message without veriUserId is expected to end in status 2. The remark check
        // confirms the reason, and no main row is created.
        sync("verify", 21, 2, "veriInvoiceId", 21L);
        assertEquals(1, count("pim_invoice_in_req WHERE invoice_no = ? AND process_remark = '消息校验失败:验真人ID为空'", no));
        assertEquals(0, count("pim_invoice_main WHERE invoice_no = ?", no));
        // Two main rows with one number make the lookup ambiguous, so the recognition sync ends in
        // status 2.
        invoice("invoice_no", no);
        invoice("invoice_no", no);
        sync("recognize", 31, 2);
        assertEquals(1, count("pim_invoice_in_req WHERE invoice_no = ? AND process_remark = '发票主表存在多条记录!!!'", no));
    }
}
