package com.calnelor.phoenix.pim.async;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.PimTestBase;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;


/**
 * Helpers for the jobs entered by queue, SQS and xxl-job: rows inserted by column, read back as
 * text, and JSON bodies built from key-value lists.
 */
public abstract class AsyncJobsTestBase extends PimTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.nanoTime());

    protected static long id() {
        return IDS.incrementAndGet();
    }

    protected static Object[] plus(Object[] kv, Object... more) {
        Object[] all = Arrays.copyOf(kv, kv.length + more.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return all;
    }

    protected static String json(Object... kv) {
        return JSON.toJSONString(map(kv));
    }

    /** A live invoice numbered "N" + id in group 7, with the values the follow-up steps read. */
    protected long invoice(Object... kv) {
        long id = id();
        return insert("pim_invoice_main", plus(new Object[] {"id", id, "invoice_no", "N" + id, "invoice_code", "C5", "status", 1,
                "purchaser_group_id", 7L, "purchaser_company_id", 70L, "tax_invoice_id", 0L, "auth_status", 2,
                "seller_sync_status", 1, "match_status", 0}, kv));
    }

    /** A column of a row as text ("null" when null or missing). */
    protected String col(String table, long id, String column) {
        List<Object> values = jdbc.queryForList("SELECT " + column + " FROM " + table + " WHERE id = ?", Object.class, id);
        return String.valueOf(values.isEmpty() ? null : values.get(0));
    }

    /** Several columns as text joined by spaces (nulls left out). */
    protected String cols(String table, long id, String columns) {
        return col(table, id, "CONCAT_WS(' ', " + columns + ")");
    }

    protected void awaitCol(String table, long id, String column, String value) throws InterruptedException {
        await(() -> Objects.equals(value, col(table, id, column)));
    }

    protected int count(String sql, Object... args) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + sql, Integer.class, args);
    }
}
