/*
 * Drives the pim query and resend HTTP routes against rows inserted straight into the database:
 * the customs declaration and covering warrant pages, the operations invoice query, and the
 * operations resend, whose messages a listener turns into out_req rows. Each test keys its rows by
 * a System.nanoTime() value (an org id or an invoice number), so rows left by earlier runs or
 * other tests fall outside its filters. Responses are read as untyped maps whose code field is 1
 * on the accepted calls and the asserted error code on each rejected one.
 */
package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 报关单/缴款书分页、运维发票查询与重发
 */
public class QueryJobsTest extends PimTestBase {

    /**
     * Posts body as JSON under the API prefix and reads the reply as a raw Map, so a numeric field
     * comes back as Integer or Long depending on its size; this is why ids are compared through
     * Number.longValue().
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, Object body) {
        return rest.postForObject(API + path, body, Map.class);
    }

    /**
     * The page routes wrap total and the rows inside result, so this digs one level down;
     * opsInvoiceQuery differs, with total beside result and result being the row list itself.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> res, String name) {
        return (List<Map<String, Object>>) ((Map<String, Object>) res.get("result")).get(name);
    }

    /** 报关单按组织与条件分页并带明细；缴款书按 matchStatus 对应的收款科目过滤 */
    @Test
    public void customsAndCoveringWarrantPages() {
        // The nanoTime value is used as this test's org id, so an orgIds filter of just [org] can
        // only match rows inserted here; the contract number is built from it for the same reason.
        long org = System.nanoTime();
        String contract = "HT" + org;
        // Two update times one minute apart for the same org and contract; the page of size 1 is
        // expected to hold c2, the newer of the two.
        Timestamp older = new Timestamp(System.currentTimeMillis() - 60000), newer = new Timestamp(System.currentTimeMillis());
        insert("pim_invoice_customs", "org_id", org, "contract_no", contract, "total_amount", 10, "update_time", older);
        long c2 = insert("pim_invoice_customs", "org_id", org, "contract_no", contract, "total_amount", 20, "update_time", newer,
                "customs_code", "HG" + org);
        // Same contract under org + 1, which must stay out of the total because orgIds names only
        // org.
        insert("pim_invoice_customs", "org_id", org + 1, "contract_no", contract);
        // One item under c2, which the page returns nested as invoiceCustomsItems.
        insert("pim_invoice_customs_item", "customs_id", c2, "cargo_name", "货物");
        List<Long> orgs = Collections.singletonList(org);
        // Page 1 of size 1: total still counts both matching rows (2) while the list holds only
        // c2.
        Map<String, Object> res = post("/customs/getPimInvoiceCustomsPage", map("currentPage", 1, "pageSize", 1,
                "orgIds", orgs, "customsCriteria", map("contractNo", contract)));
        assertEquals(1, res.get("code"));
        assertEquals(2, ((Map<?, ?>) res.get("result")).get("total"));
        List<Map<String, Object>> rows = list(res, "listCustomsMain");
        assertEquals(1, rows.size());
        assertEquals(c2, ((Number) rows.get(0).get("id")).longValue());
        assertEquals(List.of("HG" + org, contract, 20.0), List.of(rows.get(0).get("customsCode"), rows.get(0).get("contractNo"),
                ((Number) rows.get(0).get("totalAmount")).doubleValue()));
        assertEquals(1, ((List<?>) rows.get(0).get("invoiceCustomsItems")).size());
        // minTotalAmount is sent as the string 15, so only c2 (total 20) passes and the row with
        // 10 is left out, giving total 1.
        assertEquals(1, ((Map<?, ?>) post("/customs/getPimInvoiceCustomsPage", map("currentPage", 1, "pageSize", 5, "orgIds", orgs,
                "customsCriteria", map("minTotalAmount", "15"))).get("result")).get("total"));
        // Rejections are read from code alone: currentPage 0 gives -1, an empty orgIds list gives
        // 10002, and a non-numeric minTotalAmount gives 60001.
        assertEquals(-1, post("/customs/getPimInvoiceCustomsPage", map("currentPage", 0, "pageSize", 5, "orgIds", orgs)).get("code"));
        assertEquals(10002, post("/customs/getPimInvoiceCustomsPage", map("currentPage", 1, "pageSize", 5,
                "orgIds", Collections.emptyList(), "customsCriteria", map())).get("code"));
        assertEquals(60001, post("/customs/getPimInvoiceCustomsPage", map("currentPage", 1, "pageSize", 5, "orgIds", orgs,
                "customsCriteria", map("minTotalAmount", "abc"))).get("code"));

        // Two warrants in the same org with different payee subjects; only w has a tax bill number
        // and an item.
        long w = insert("pim_invoice_covering_warrant", "org_id", org, "payee_subject", "进口关税", "tax_bill_no", "T" + org);
        insert("pim_invoice_covering_warrant", "org_id", org, "payee_subject", "进口增值税");
        insert("pim_invoice_covering_warrant_item", "covering_id", w, "cargo_name", "货物");
        // matchStatus 2 is expected to select only the row whose payee_subject is 进口关税, and that
        // row comes back with payeeSubject 2 instead of the stored text.
        res = post("/customs/getPimInvoiceCoveringWarrantPage", map("currentPage", 1, "pageSize", 10, "orgIds", orgs,
                "matchStatus", 2, "coveringWarrantCriteria", map()));
        assertEquals(1, res.get("code"));
        rows = list(res, "listCoveringWarrantMain");
        assertEquals(1, rows.size());
        assertEquals(w, ((Number) rows.get(0).get("id")).longValue());
        assertEquals(2, rows.get(0).get("payeeSubject"));
        assertEquals("T" + org, rows.get(0).get("taxBillNo"));
        assertEquals(1, ((List<?>) rows.get(0).get("invoiceCoveringWarrantItems")).size());
        // Leaving out coveringWarrantCriteria is rejected with 10002, and matchStatus 9 with
        // 100001.
        assertEquals(10002, post("/customs/getPimInvoiceCoveringWarrantPage", map("currentPage", 1, "pageSize", 10,
                "orgIds", orgs, "matchStatus", 2)).get("code"));
        assertEquals(100001, post("/customs/getPimInvoiceCoveringWarrantPage", map("currentPage", 1, "pageSize", 10,
                "orgIds", orgs, "matchStatus", 9, "coveringWarrantCriteria", map())).get("code"));
    }

    /** 近 30 天、排除状态 9，只取固定列 */
    @Test
    @SuppressWarnings("unchecked")
    public void opsInvoiceQuery() {
        // Four rows share one invoice number; only the two recent live ones qualify, so total is
        // 2.
        String no = "Q" + System.nanoTime();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Two identical qualifying rows with pageSize 1 show that total counts beyond the returned
        // page.
        insert("pim_invoice_main", "invoice_no", no, "status", 1, "hang_status", 1, "update_time", now);
        insert("pim_invoice_main", "invoice_no", no, "status", 1, "hang_status", 1, "update_time", now);
        insert("pim_invoice_main", "invoice_no", no, "status", 9, "update_time", now);
        // 40L * 86400000 ms is 40 days back, outside the window, so this row is excluded even with
        // status 1; the long literal keeps the product from overflowing int.
        insert("pim_invoice_main", "invoice_no", no, "status", 1, "update_time", new Timestamp(System.currentTimeMillis() - 40L * 86400000));
        Map<String, Object> res = post("/ops/invoice/opsInvoiceQuery", map("invoiceNo", no, "pageSize", 1));
        assertEquals(1, res.get("code"));
        assertEquals(2, res.get("total"));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) res.get("result");
        assertEquals(1, rows.size());
        assertEquals(no, rows.get(0).get("invoiceNo"));
        // hang_status was stored as 1 but is not among the returned columns, so it reads back
        // null.
        assertNull(rows.get(0).get("hangStatus"));
        // A number with no rows yields total 0 and a null result rather than an empty list.
        res = post("/ops/invoice/opsInvoiceQuery", map("invoiceNo", "none" + no));
        assertEquals(0, res.get("total"));
        assertNull(res.get("result"));
    }

    /** 每张发票按 sendType 发一条重发消息，监听者下发集成并记 out_req */
    @Test
    public void opsInvoiceResend() throws InterruptedException {
        // The route only publishes the resend; a listener performs the send, so the test waits for
        // an out_req row with send_to 2 and send_status 1 instead of checking right after the
        // response.
        String no = "R" + System.nanoTime();
        long id = insert("pim_invoice_main", "invoice_no", no, "invoice_code", "1100201130", "status", 1,
                "seller_sync_status", 1, "update_time", new Timestamp(System.currentTimeMillis()));
        Map<String, Object> res = post("/ops/invoice/opsInvoiceResend", map("invoiceNo", no, "sendType", Collections.singletonList(2)));
        assertEquals(1, res.get("code"));
        String sent = "SELECT COUNT(*) FROM pim_invoice_out_req WHERE invoice_id = ? AND send_to = 2 AND send_status = 1";
        await(() -> jdbc.queryForObject(sent, Integer.class, id) == 1);

        // Without sendType the request fails with 10002; an invoice number matching no row gives
        // 50001.
        assertEquals(10002, post("/ops/invoice/opsInvoiceResend", map("invoiceNo", no)).get("code"));
        assertEquals(50001, post("/ops/invoice/opsInvoiceResend", map("invoiceNo", "none" + no, "sendType", Arrays.asList(1))).get("code"));
        // 1001 rows share one number and get negative ids so they cannot collide with the positive
        // ids that insert() hands out; status 1 and NOW() put every one of them inside the query
        // window, and the resend is expected to answer with code 0.
        String many = "M" + System.nanoTime();
        List<Object[]> rows = new ArrayList<>();
        long base = System.nanoTime();
        for (int i = 0; i < 1001; i++) {
            rows.add(new Object[] {-base - i, many});
        }
        jdbc.batchUpdate("INSERT INTO pim_invoice_main (id, invoice_no, status, update_time) VALUES (?, ?, 1, NOW())", rows);
        assertEquals(0, post("/ops/invoice/opsInvoiceResend", map("invoiceNo", many, "sendType", Arrays.asList(1))).get("code"));
    }
}
