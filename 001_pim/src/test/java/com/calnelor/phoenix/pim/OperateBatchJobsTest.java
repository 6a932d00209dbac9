/*
 * Covers batch operations on invoices inserted straight into pim_invoice_main: payment-status
 * import from an uploaded workbook, hang status, effective tax amount, input tax turn-out, upload
 * from the external interface, and batch match status. Most calls go through post under
 * /invoice/operate/, and each result is read back with row. Invoice numbers come from no(), and
 * the external upload and match tests register tax numbers and match rules with the standin
 * service before posting.
 */
package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.calnelor.phoenix.pim.common.PimConstants.MODIFY_PAYMENT_STATUS_TEMPLATE;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;

/**
 * 付款状态导入、挂起、有效税额、进项转出、外部接口上传、批量匹配
 */
public class OperateBatchJobsTest extends PimTestBase {

    /**
     * Shared by all tests in the JVM; seeded from nanoTime modulo 80,000,000 so separate runs
     * start at different points.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.nanoTime() % 80000000);
    private static final String CODE = "1100201130";

    @Value("${oss.local.dir}")
    private String ossDir;

    @Value("${oss.local.base-url}")
    private String ossUrl;

    private static String no() {
        // Always eight digits from 10,000,000 to 99,999,999; e.g. counter value 5 gives
        // "10000005", and 90,000,005 wraps back to the same number.
        return String.valueOf(10000000 + SEQ.incrementAndGet() % 90000000);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, Object body) {
        return rest.postForObject(API + "/invoice/operate/" + path, body, Map.class);
    }

    private Map<String, Object> row(long id) {
        return jdbc.queryForMap("SELECT * FROM pim_invoice_main WHERE id = ?", id);
    }

    /** 工作簿先放入 OSS 目录，导入经队列由监听者逐行更新付款状态 */
    @Test
    public void importPaymentStatusFromWorkbook() throws Exception {
        // The template key comes back in the first result entry and is used below to fetch the
        // workbook itself.
        Map<String, Object> tpl = post("downloadModifyPaymentStatusTemplate", null);
        assertEquals(1, tpl.get("code"));
        assertEquals(MODIFY_PAYMENT_STATUS_TEMPLATE, ((Map<?, ?>) ((List<?>) tpl.get("result")).get(0)).get("key"));

        String noA = no(), noB = no(), noC = no();
        long a = insert("pim_invoice_main", "invoice_no", noA, "invoice_code", CODE, "status", 1, "amount_with_tax", 100);
        long b = insert("pim_invoice_main", "invoice_no", noB, "invoice_code", CODE, "status", 1, "amount_with_tax", 100);
        long c = insert("pim_invoice_main", "invoice_no", noC, "invoice_code", CODE, "status", 1, "amount_with_tax", 100);
        String key = "import/pay-" + System.nanoTime() + ".xlsx";
        Path file = Paths.get(ossDir, key);
        Files.createDirectories(file.getParent());
        byte[] template = standin.getForObject(ossUrl + "/" + MODIFY_PAYMENT_STATUS_TEMPLATE, byte[].class);
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(template)); OutputStream out = Files.newOutputStream(file)) {
            // Columns are invoice no, code, blank, date and amount. a pays 50 of 100 (status 2), b
            // pays 100.00 of 100 (status 1), and c has the date 20230230, which does not exist, so
            // c keeps status 0.
            String[][] rows = {{noA, CODE, "", "20240105", "50"}, {noC, CODE, "", "20230230", "10"}, {noB, CODE, "", "20240106", "100.00"}};
            Sheet sheet = wb.getSheetAt(0);
            for (int i = 0; i < rows.length; i++) {
                // Data starts at row 1, leaving the template's header in row 0.
                Row r = sheet.createRow(i + 1);
                for (int j = 0; j < 5; j++) {
                    r.createCell(j).setCellValue(rows[i][j]);
                }
            }
            wb.write(out);
        }
        Map<String, Object> res = post("importModifyPaymentStatusData", map("uploadFileName", key, "fileSize", 9000));
        assertEquals(1, res.get("code"));
        // Waits on b, the last row of the sheet; a and c are read only after b has a batch number.
        await(() -> row(b).get("payment_batch_no") != null);
        Map<String, Object> ra = row(a), rb = row(b);
        assertEquals(2, ra.get("payment_status"));
        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) ra.get("payment_amount")));
        assertEquals("20240105", ra.get("payment_date"));
        assertEquals(1, rb.get("payment_status"));
        assertNotNull(ra.get("payment_batch_no"));
        // a and b carry the same batch number, since one file forms one batch.
        assertEquals(ra.get("payment_batch_no"), rb.get("payment_batch_no"));
        assertEquals(0, row(c).get("payment_status"));
        // Exactly one history row with action_from 4 is written for a.
        assertEquals(1, (int) jdbc.queryForObject(
                "SELECT COUNT(*) FROM pim_invoice_history WHERE invoice_id = ? AND action_from = 4", Integer.class, a));

        // 3 MiB is above the 2 MB limit.
        assertEquals("文件大小不能超过2M", post("importModifyPaymentStatusData",
                map("uploadFileName", "a.xlsx", "fileSize", 3 * 1024 * 1024)).get("message"));
        // An upper-case extension with a tiny size still fails with code 0.
        assertEquals(0, post("importModifyPaymentStatusData", map("uploadFileName", "a.XLSX", "fileSize", 10)).get("code"));
    }

    @Test
    public void updateHangInfo() {
        // a and b belong to org 1, foreign to org 2; every call below passes only org 1.
        long a = insert("pim_invoice_main", "invoice_no", no(), "hang_status", 0, "purchaser_org_id", 1L),
                b = insert("pim_invoice_main", "invoice_no", no(), "hang_status", 0, "purchaser_org_id", 1L),
                foreign = insert("pim_invoice_main", "invoice_no", no(), "hang_status", 0, "purchaser_org_id", 2L);
        List<Long> ids = Arrays.asList(a, b), org = Collections.singletonList(1L);
        assertEquals(1, post("updateHangInfo", map("invoiceIds", ids, "orgIdList", org, "hangStatus", 1, "hangRemark", "待核")).get("code"));
        for (long id : ids) {
            assertEquals(1, row(id).get("hang_status"));
            assertEquals("待核", row(id).get("hang_remark"));
        }
        // Failures by code: 70001 without orgIdList, 10002 for an empty id list, 10001 for hang
        // status 7; none of them changes a.
        assertEquals(70001, post("updateHangInfo", map("invoiceIds", ids, "hangStatus", 0)).get("code"));
        assertEquals(10002, post("updateHangInfo", map("invoiceIds", Collections.emptyList(), "orgIdList", org, "hangStatus", 0)).get("code"));
        assertEquals(10001, post("updateHangInfo", map("invoiceIds", ids, "orgIdList", org, "hangStatus", 7)).get("code"));
        assertEquals(1, row(a).get("hang_status"));
        // 只改所给组织的发票
        post("updateHangInfo", map("invoiceIds", Collections.singletonList(foreign), "orgIdList", org, "hangStatus", 1));
        assertEquals(0, row(foreign).get("hang_status"));
    }

    @Test
    public void updateEffectiveTaxAmount() {
        long id = insert("pim_invoice_main", "invoice_no", no(), "tax_amount", 13, "purchaser_org_id", 1L);
        long foreign = insert("pim_invoice_main", "invoice_no", no(), "tax_amount", 13, "purchaser_org_id", 2L);
        List<Long> org = Collections.singletonList(1L);
        assertEquals(1, post("updateEffectiveTaxAmount",
                map("id", id, "orgIdList", org, "effectiveTaxAmount", "12.34", "updateUserName", "u1")).get("code"));
        // "12.34" is stored as a decimal with that scale, so equals matches.
        assertEquals(new BigDecimal("12.34"), row(id).get("effective_tax_amount"));
        assertEquals("u1", row(id).get("update_user_name"));
        // Codes follow the same pattern as hang status: 70001 without orgs, 10002 without id,
        // 10001 for a non-number; a missing id or an invoice of another org gives code 0 and
        // leaves the row unchanged.
        assertEquals(70001, post("updateEffectiveTaxAmount", map("id", id, "effectiveTaxAmount", "1")).get("code"));
        assertEquals(10002, post("updateEffectiveTaxAmount", map("orgIdList", org, "effectiveTaxAmount", "1")).get("code"));
        assertEquals(10001, post("updateEffectiveTaxAmount", map("id", id, "orgIdList", org, "effectiveTaxAmount", "x")).get("code"));
        assertEquals(0, post("updateEffectiveTaxAmount", map("id", -id, "orgIdList", org, "effectiveTaxAmount", "1")).get("code"));
        assertEquals(0, post("updateEffectiveTaxAmount", map("id", foreign, "orgIdList", org, "effectiveTaxAmount", "1")).get("code"));
        assertNull(row(foreign).get("effective_tax_amount"));
    }

    /** 多张取各自税额，单张取请求金额，状态 0 清空 */
    @Test
    public void batchUpdateTurnOut() {
        long a = insert("pim_invoice_main", "invoice_no", no(), "tax_amount", 13), b = insert("pim_invoice_main", "invoice_no", no(), "tax_amount", 6);
        assertEquals(1, post("batchUpdateTurnOut", map("invoiceIds", Arrays.asList(a, b), "turnOutStatus", 1,
                "turnOutType", 2, "turnOutAmount", "99")).get("code"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(new BigDecimal("13.00"), row(a).get("turn_out_amount"));
        assertEquals(new BigDecimal("6.00"), row(b).get("turn_out_amount"));
        assertEquals(today, row(b).get("turn_out_period"));
        assertEquals(2, row(b).get("turn_out_type"));
        // With a single invoice the requested 3.5 is used, stored as 3.50.
        post("batchUpdateTurnOut", map("invoiceIds", Collections.singletonList(a), "turnOutStatus", 1, "turnOutType", 1, "turnOutAmount", "3.5"));
        assertEquals(new BigDecimal("3.50"), row(a).get("turn_out_amount"));
        // Status 0 resets turn_out_status to 0, the period to an empty string and the amount to
        // zero.
        post("batchUpdateTurnOut", map("invoiceIds", Arrays.asList(a, b), "turnOutStatus", 0));
        assertEquals(0, row(a).get("turn_out_status"));
        assertEquals("", row(b).get("turn_out_period"));
        assertEquals(0, ((BigDecimal) row(b).get("turn_out_amount")).signum());
        // A non-numeric amount fails with code 0.
        assertEquals(0, post("batchUpdateTurnOut", map("invoiceIds", Collections.singletonList(a), "turnOutStatus", 1, "turnOutAmount", "x")).get("code"));
    }

    /** 新票入库、外部接口来源覆盖、其它来源只改非七要素；税号属多个组织失败 */
    @Test
    @SuppressWarnings("unchecked")
    public void externalDataUpload() {
        // tax1 is registered once for org; tax2 is registered under two tenants, T2 and T3, so it
        // resolves to more than one entry and its invoice fails.
        long group = System.nanoTime(), org = group + 1;
        String tax1 = "91T" + group, tax2 = "92T" + group;
        standin.postForObject(standinUrl + "/standin/orgs", map("tenantId", group, "tenantCode", "T1", "orgId", org, "taxNum", tax1), Map.class);
        for (String t : Arrays.asList("T2", "T3")) {
            standin.postForObject(standinUrl + "/standin/orgs", map("tenantId", group + 2, "tenantCode", t, "orgId", org, "taxNum", tax2), Map.class);
        }
        String noN = no(), noE = no(), noM = no();
        // e already exists with invoice_orig 31, unlike the 33 given to invoices from this
        // interface, so its key elements stay while other fields update.
        long e = insert("pim_invoice_main", "invoice_no", noE, "invoice_code", CODE, "status", 1, "invoice_orig", 31, "purchaser_name", "旧名", "amount_with_tax", 100);
        Map<String, Object> n = map("invoiceNo", noN, "invoiceCode", CODE, "status", 1, "purchaserTaxNo", tax1,
                "sellerName", "销方甲", "amountWithTax", "113", "taxAmount", "13", "businessNo", "BN1");
        Map<String, Object> body = map("invoices", Arrays.asList(n,
                map("invoiceNo", noE, "invoiceCode", CODE, "status", 1, "purchaserTaxNo", tax1, "purchaserName", "新名", "amountWithTax", "999"),
                map("invoiceNo", noM, "invoiceCode", CODE, "status", 1, "purchaserTaxNo", tax2)));
        Map<String, Object> res = post("externalDataUpload", body);
        assertEquals(1, res.get("code"));
        // n and e succeed; the third invoice, with tax2, fails and is not stored.
        assertEquals("2张上传成功，1张上传失败", res.get("message"));
        List<Map<String, Object>> items = (List<Map<String, Object>>) res.get("result");
        assertEquals(false, items.get(2).get("isSuccess"));
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM pim_invoice_main WHERE invoice_no = ?", Integer.class, noM));
        Map<String, Object> rn = jdbc.queryForMap("SELECT * FROM pim_invoice_main WHERE invoice_no = ? AND invoice_code = ?", noN, CODE);
        // The new row gets invoice_orig 33 and takes org and group from the tax1 registration.
        assertEquals(33, rn.get("invoice_orig"));
        assertEquals(org, rn.get("purchaser_org_id"));
        assertEquals(group, rn.get("purchaser_group_id"));
        assertEquals(new BigDecimal("113.00"), rn.get("amount_with_tax"));
        // e's name changes to 新名, but its amount stays 100.00 and ignores the 999 sent.
        assertEquals("新名", row(e).get("purchaser_name"));
        assertEquals(new BigDecimal("100.00"), row(e).get("amount_with_tax"));

        n.put("sellerName", "销方乙");
        // n now exists with invoice_orig 33, so the second upload overwrites it, changes the
        // seller name and reports the overwrite in remark.
        res = post("externalDataUpload", map("invoices", Collections.singletonList(n)));
        assertEquals("发票信息被覆盖", ((List<Map<String, Object>>) res.get("result")).get(0).get("remark"));
        assertEquals("销方乙", row((Long) rn.get("id")).get("seller_name"));
        // 金额不是数字的、缺状态的，只这一张失败，已存金额不变
        Map<String, Object> bad = new HashMap<>(n);
        bad.put("amountWithTax", "1O.5");
        // The second invoice lacks status, so both fail and the row stored for n keeps 113.00.
        res = post("externalDataUpload", map("invoices", Arrays.asList(bad, map("invoiceNo", no(), "invoiceCode", CODE, "purchaserTaxNo", tax1))));
        assertEquals("发票上传全部失败", res.get("message"));
        assertEquals(new BigDecimal("113.00"), row((Long) rn.get("id")).get("amount_with_tax"));
        // An empty invoice list fails with code 10004.
        assertEquals(10004, post("externalDataUpload", map("invoices", Collections.emptyList())).get("code"));
        // 同一请求里同一张新票两次：只存一行，取后一份
        String noD = no();
        post("externalDataUpload", map("invoices", Arrays.asList(map("invoiceNo", noD, "invoiceCode", CODE, "status", 1, "purchaserTaxNo", tax1, "sellerName", "甲"),
                map("invoiceNo", noD, "invoiceCode", CODE, "status", 1, "purchaserTaxNo", tax1, "sellerName", "乙"))));
        assertEquals(Collections.singletonList("乙"), jdbc.queryForList("SELECT seller_name FROM pim_invoice_main WHERE invoice_no = ?", String.class, noD));

        // 普通发票原样再传仍成功；无组织的税号失败
        Map<String, Object> ordinary = map("invoiceNo", no(), "invoiceCode", "1100201330", "status", 1, "purchaserTaxNo", tax1, "amountWithTax", "10");
        // The same ordinary invoice sent twice succeeds both times; the second item uses a tax
        // number that was never registered.
        for (int i = 0; i < 2; i++) {
            res = post("externalDataUpload", map("invoices", Arrays.asList(ordinary,
                    map("invoiceNo", noM, "invoiceCode", CODE, "status", 1, "purchaserTaxNo", "93T" + group))));
            assertEquals("1张上传成功，1张上传失败", res.get("message"));
        }
        // The row is stored with invoice_type c.
        assertEquals("c", jdbc.queryForObject("SELECT invoice_type FROM pim_invoice_main WHERE invoice_no = ?", String.class, ordinary.get("invoiceNo")));
        assertEquals("发票税号无所属组织", ((List<Map<String, Object>>) res.get("result")).get(1).get("remark"));
    }

    /** 容差内完全匹配、部分匹配、待确认；取消匹配回到未匹配并删去直接关联标签 */
    @Test
    public void batchUpdateMatchStatus() {
        long group = System.nanoTime();
        // Registers the group's MATCH_RULES_TYPE rule with value 0.05, which the matching reads
        // for this group.
        standin.postForObject(standinUrl + "/standin/purconfig/configItem", map("groupId", group,
                "configItemCode", "MATCH_RULES_TYPE", "configContent", "{\"matchRulesTypeList\":[{\"value\":\"0.05\"}]}"), Map.class);
        // Every invoice has amount 100, nothing matched yet and tax_invoice_id 0; base is passed
        // whole as the varargs list.
        Object[] base = {"purchaser_group_id", group, "amount_with_tax", 100, "match_amount", 0, "tax_invoice_id", 0};
        long a = insert("pim_invoice_main", base), b = insert("pim_invoice_main", base), c = insert("pim_invoice_main", base);
        String path = API + "/invoice/match/batchUpdateMatchStatus";
        // 不存在的发票跳过，其余照常更新
        Map<?, ?> res = rest.postForObject(path, map("matchList", Arrays.asList(map("invoiceId", -a, "matchType", 0, "matchAmount", "1"),
                map("invoiceId", a, "matchType", 0, "matchAmount", "99.98", "ableConfirm", false, "salesbillType", "ST1", "bussinessNo", "BN-A"),
                map("invoiceId", b, "matchType", 0, "matchAmount", "50", "ableConfirm", false, "salesbillType", "ST1"),
                map("invoiceId", c, "matchType", 0, "matchAmount", "10", "ableConfirm", true, "salesbillType", "ST1"))), Map.class);
        // The item for -a is skipped and the rest still apply. a: 99.98 is 0.02 below 100, within
        // 0.05, so status 2 with its business number and tag; b: 50 gives status 1; c: ableConfirm
        // true gives status 3.
        assertEquals(1, res.get("code"));
        assertEquals(2, row(a).get("match_status"));
        assertEquals(new BigDecimal("99.98"), row(a).get("match_amount"));
        assertEquals("BN-A", row(a).get("bussiness_no"));
        assertEquals("ST1", row(a).get("business_tag"));
        assertEquals(1, row(b).get("match_status"));
        assertEquals(3, row(c).get("match_status"));
        String tags = "SELECT COUNT(*) FROM pim_business_tag WHERE invoice_id = ? AND origin = 2";
        // a has one business tag with origin 2, created from salesbillType.
        assertEquals(1, (int) jdbc.queryForObject(tags, Integer.class, a));

        // matchType 2 cancels the match: status 0, amount zero, and the origin 2 tag is deleted.
        rest.postForObject(path, map("matchList", Collections.singletonList(
                map("invoiceId", a, "matchType", 2, "matchAmount", "99.98", "ableConfirm", false))), Map.class);
        assertEquals(0, row(a).get("match_status"));
        assertEquals(0, ((BigDecimal) row(a).get("match_amount")).signum());
        assertEquals(0, (int) jdbc.queryForObject(tags, Integer.class, a));
    }
}
