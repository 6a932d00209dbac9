/*
 * Exercises two pim endpoints over rows inserted straight into pim_invoice_main: the open
 * businessStatusChange call, which routes on businessType to different status columns of the
 * invoice found by invoice number and group, and the inner getInvoiceByIds query with its optional
 * column list. Responses are read as maps holding code, message and result.
 */
package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 开放接口业务信息变更、内部按 id 查询发票
 */
public class OpenApiJobsTest extends PimTestBase {

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, Object body) {
        return rest.postForObject(API + path, body, Map.class);
    }

    /** 审核状态变更经类型分发写入发票并在提交后下发集成；未知类型失败 */
    @Test
    public void businessStatusChange() throws InterruptedException {
        // nanoTime gives a group and an invoice number that no other test uses.
        long group = System.nanoTime();
        String no = "B" + group;
        long id = insert("pim_invoice_main", "invoice_no", no, "purchaser_group_id", group, "status", 1, "seller_sync_status", 1, "tax_invoice_id", 0,
                "paper_drew_date", "20240105");
        Map<String, Object> res = post("/invoice/open/businessStatusChange",
                map("invoiceNo", no, "groupId", group, "businessType", 1, "businessStatus", 2, "bussinessNo", "SH-1"));
        assertEquals(1, res.get("code"));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM pim_invoice_main WHERE id = ?", id);
        assertEquals(2, row.get("audit_status"));
        assertEquals("SH-1", row.get("bussiness_no"));
        // Polled, because the outbound request row with send_to 2 appears only after the change is
        // committed.
        await(() -> jdbc.queryForObject("SELECT COUNT(*) FROM pim_invoice_out_req WHERE invoice_id = ? AND send_to = 2",
                Integer.class, id) == 1);

        // 报销状态、下发状态；付款记下付款日期，开票日期不变
        for (Object[] change : new Object[][] {{11, 1, null}, {12, 2, null}, {2, 2, "20240301"}}) {
            assertEquals(1, post("/invoice/open/businessStatusChange", map("invoiceNo", no, "groupId", group, "businessType", change[0],
                    "businessStatus", change[1], "bussinessNo", "FK-1", "businessDate", change[2])).get("code"));
        }
        assertEquals("1 2 2 20240301 20240105", jdbc.queryForObject("SELECT CONCAT_WS(' ', reimbursement_status, send_status,"
                + " payment_status, payment_date, paper_drew_date) FROM pim_invoice_main WHERE id = ?", String.class, id));

        res = post("/invoice/open/businessStatusChange", map("invoiceNo", no, "groupId", group, "businessType", 99));
        assertEquals(0, res.get("code"));
        assertEquals("业务类型不存在", res.get("message"));
    }

    /** 指定列时只查这些列，否则全列；空 id、非法列名、无数据 */
    @Test
    @SuppressWarnings("unchecked")
    public void getInvoiceByIds() {
        long a = insert("pim_invoice_main", "invoice_no", "I1", "seller_name", "销方"), b = insert("pim_invoice_main", "invoice_no", "I2", "seller_name", "销方");
        String path = "/7/invoice/inner/getInvoiceByIds";
        List<Long> ids = Arrays.asList(a, b);
        Map<String, Object> res = post(path, map("invoiceIds", ids, "fields", Arrays.asList("id", "invoice_no")));
        assertEquals(1, res.get("code"));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) res.get("result");
        assertEquals(2, rows.size());
        // Keys come back in camel case, and ids are compared through Number since JSON may give
        // Integer or Long.
        assertEquals("I1", rows.stream().filter(r -> ((Number) r.get("id")).longValue() == a).findFirst().get().get("invoiceNo"));
        // sellerName is absent because only id and invoice_no were selected.
        assertNull(rows.get(0).get("sellerName"));
        rows = (List<Map<String, Object>>) post(path, map("invoiceIds", ids)).get("result");
        assertEquals("销方", rows.get(0).get("sellerName"));

        assertEquals(10002, post(path, map("invoiceIds", Collections.emptyList())).get("code"));
        // A column name holding a space and a keyword is rejected with code 0 rather than run.
        assertEquals(0, post(path, map("invoiceIds", ids, "fields", Arrays.asList("invoice_no desc"))).get("code"));
        // No invoice has a negative id, so the call succeeds with the no-data message.
        res = post(path, map("invoiceIds", Collections.singletonList(-a)));
        assertEquals(1, res.get("code"));
        assertEquals("没有相关数据", res.get("message"));
    }
}
