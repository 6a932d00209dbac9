/*
 * Drives the invoice operate routes over HTTP against a live database and checks their effects on
 * the invoice row, its history rows and the inbound and outbound request tables. Each test inserts
 * fresh invoice rows through invoice(), whose ids, codes and numbers all come from one shared
 * counter, so tests never reuse each other's rows. Requests are plain maps built by body(), sent
 * by post(), and read back through row(), count() and history(). Asynchronous effects, such as
 * outbound sends and replayed messages, are polled with await(). Where an operation reads group
 * configuration or tax data, that data is first posted to standinUrl.
 */
package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

/**
 * 发票操作路由：匹配、不合规处理、字段修改、发票修改（含代码号码变更）、标签/拓展字段、比对结果、组织、自定义导出字段组（工作 10–17）。
 */
public class OperateModifyJobsTest extends PimTestBase {

    /**
     * Seeded from the clock in microseconds so ids from separate runs are unlikely to repeat;
     * incrementAndGet keeps every id unique within a run.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000);

    /**
     * JUnit creates a new instance for each test method, so each test gets its own organisation id
     * and sees only invoices created for it.
     */
    private final long org = id();

    private long id() {
        return SEQ.incrementAndGet();
    }

    /** 键值对组成的请求体 */
    static Map<String, Object> body(Object... kv) {
        // Arguments are read as key, value, key, value. A repeated key keeps the later value. An
        // odd count fails on the last key with ArrayIndexOutOfBoundsException. A null value is
        // kept in the map, which is how tests send an explicit null field.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private long invoice(long orgId) {
        // Default invoice: auth_status 2 and no extra columns.
        return invoice(orgId, 2, "");
    }

    /** 插入一张协同发票（代码 C+id，号码 N+id，未匹配、无税局票等）；cols 以逗号开头，另设的列 */
    private long invoice(long orgId, int authStatus, String cols, Object... vals) {
        long id = id();
        // Code and number are derived from the id, so tests rebuild them without reading the row.
        // For example, id 1000 gives C1000 and N1000.
        List<Object> args = new ArrayList<>(Arrays.asList(id, orgId, "C" + id, "N" + id, authStatus));
        args.addAll(Arrays.asList(vals));
        // cols must begin with a comma and name exactly as many columns as vals, because one ",?"
        // is appended per value. For example, cols ", purchaser_name" with the single value "P"
        // appends one placeholder.
        jdbc.update("INSERT INTO pim_invoice_main (id, purchaser_org_id, invoice_code, invoice_no, auth_status, status,"
                + " seller_sync_status, tax_invoice_id, recog_response_time" + cols + ") VALUES (?,?,?,?,?,0,2,0,NOW()"
                + ",?".repeat(vals.length) + ")", args.toArray());
        return id;
    }

    private Map post(String op, Object body) {
        // Returns the raw response map, which carries code and message and, for batch routes, a
        // result list with one entry per invoice.
        return rest.postForObject(API + "/invoice/operate/" + op, body, Map.class);
    }

    private Map<String, Object> row(long id) {
        return jdbc.queryForMap("SELECT * FROM pim_invoice_main WHERE id=?", id);
    }

    private int count(String from, Object... args) {
        // from is spliced in after FROM and may carry a WHERE clause whose ? placeholders are
        // filled from args in order.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + from, Integer.class, args);
    }

    private int history(long id, int actionFrom) {
        return count("pim_invoice_history WHERE invoice_id=? AND action_from=?", id, actionFrom);
    }

    /** 批量结果中第一张发票的消息 */
    private static Object first(Map r) {
        // Assumes a non-empty result list; the first entry's message is that invoice's own
        // outcome.
        return ((Map) ((List) r.get("result")).get(0)).get("message");
    }

    @Test
    public void matchSetsStatusAndOnlyDistributes() throws Exception {
        long id = invoice(org);
        Map r = post("match", body("invoiceIds", List.of(id), "bussinessId", 77, "bussinessNo", "B" + id,
                "matchStatus", 1, "matchUserId", 5));
        assertEquals(1, r.get("code"));
        Map<String, Object> m = row(id);
        assertEquals(1, m.get("match_status"));
        assertEquals("B" + id, m.get("bussiness_no"));
        // bussiness_id comes back as a Long, so the expected value must be 77L; an Integer 77
        // would not be equal.
        assertEquals(77L, m.get("bussiness_id"));
        assertTrue(m.get("match_time") != null && history(id, 3) == 1);
        // 匹配来源为-1：协同发票也只下发集成，不发销项、不发协同产品线
        await(() -> count("pim_invoice_out_req WHERE invoice_id=? AND send_to=2", id) == 1);
        // After the first outbound row appears, the test pauses so that any further rows have time
        // to be written before the total is checked to be exactly one.
        Thread.sleep(500);
        assertEquals(1, count("pim_invoice_out_req WHERE invoice_id=?", id));
    }

    @Test
    public void dealIncomplianceSetsWarnStatusAndSyncs() throws Exception {
        long id = invoice(org);
        // A fresh row's warn status is 0 (statusOperationErrors gets a duplicate-update error for
        // 0), so 1 is a real change and is written.
        Map r = post("dealIncompliance", body("invoiceIds", List.of(id), "warnStatus", 1, "warnUserId", 5, "warnRemark", ""));
        assertEquals(1, r.get("code"));
        assertEquals(1, row(id).get("warn_handle_status"));
        assertEquals(1, count("pim_invoice_history WHERE invoice_id=? AND action_from=29 AND op_remark=?", id, "不合规处理状态更新为1"));
        // 协同发票：销项、集成、协同产品线各一条
        await(() -> count("pim_invoice_out_req WHERE invoice_id=?", id) == 3);
    }

    @Test
    public void fieldAlterWritesNamedField() {
        long id = invoice(org);
        Map<String, Object> q = body("invoiceIds", List.of(id), "customField", "ext21", "customFieldValue", "v21", "operateUserId", 5);
        assertEquals(1, post("customFieldAlter", q).get("code"));
        // putAll replaces only the field name and value; invoiceIds and operateUserId carry over
        // into the next call.
        q.putAll(body("customField", "ext1", "customFieldValue", "v1"));
        assertEquals(1, post("customFieldAlter", q).get("code"));
        q.putAll(body("customField", "hangStatus", "customFieldValue", "3"));
        assertEquals(1, post("integerFieldAlter", q).get("code"));
        Map<String, Object> m = row(id);
        assertEquals("v21", m.get("ext21"));
        assertEquals("v1", m.get("ext1"));
        assertEquals(3, m.get("hang_status"));
        // 字符串字段只有 ext21 记历史；int 字段总记
        assertEquals(1, history(id, 20));
        assertEquals(1, history(id, 21));
    }

    @Test
    public void statusOperationErrors() {
        long id = invoice(org);
        assertEquals("发票ID列表为空", post("match", body("invoiceIds", List.of(), "matchStatus", 1)).get("message"));
        // The second id comes from the counter and was never inserted, so only that entry fails.
        // This gives the mixed code 2, with the not-found message at result index 1.
        Map r = post("match", body("invoiceIds", List.of(id, id()), "matchStatus", 1));
        assertEquals(2, r.get("code"));
        assertEquals("查询的发票数据不存在", ((Map) ((List) r.get("result")).get(1)).get("message"));
        Map<String, Object> q = body("invoiceIds", List.of(id), "warnStatus", 0, "warnUserId", 5, "warnRemark", "r");
        // warnStatus 0 equals the fresh row's value and is refused as a repeated update.
        assertEquals("重复状态更新", first(post("dealIncompliance", q)));
        // 201 characters is one past the 200 limit.
        q.put("warnRemark", "r".repeat(201));
        assertEquals("处理备注长度不能超过200", first(post("dealIncompliance", q)));
        // With status 1 and a short remark valid again, only the explicitly null user id is left
        // to refuse.
        q.putAll(body("warnStatus", 1, "warnRemark", "r", "warnUserId", null));
        assertEquals("用户ID不能为空", first(post("dealIncompliance", q)));
        q = body("invoiceIds", List.of(id), "customField", "noSuchField", "customFieldValue", "1", "operateUserId", 5);
        assertEquals("参数类型错误", first(post("customFieldAlter", q)));
        // integerFieldAlter refuses the unknown name with the same message, and also refuses a
        // non-numeric value for an int field.
        assertEquals("参数类型错误", first(post("integerFieldAlter", q)));
        q.putAll(body("customField", "hangStatus", "customFieldValue", "x"));
        assertEquals("参数类型错误", first(post("integerFieldAlter", q)));
        // 只有自定义字段 extN 可按名称修改
        q.putAll(body("customField", "remark", "customFieldValue", "x"));
        assertEquals("参数类型错误", first(post("customFieldAlter", q)));
        // remark staying null shows the refused call wrote nothing.
        assertNull(row(id).get("remark"));
        q.putAll(body("customField", "ext21", "customFieldValue", "v".repeat(201)));
        assertEquals("长度不能超过200", first(post("customFieldAlter", q)));
        // The value "1" is valid, so only the null operateUserId is left to fail, on both routes.
        q.putAll(body("customFieldValue", "1", "operateUserId", null));
        assertEquals("用户ID不能为空", first(post("customFieldAlter", q)));
        assertEquals("用户ID不能为空", first(post("integerFieldAlter", q)));
        assertNull(row(id).get("ext21"));
    }

    private List<Map<String, Object>> fields(String... kv) {
        // Builds the modify field list from key, value pairs. For example, fields("remark", "x")
        // gives one entry {fieldKey: remark, fieldValue: x}.
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            list.add(body("fieldKey", kv[i], "fieldValue", kv[i + 1]));
        }
        return list;
    }

    private Map modify(long id, Integer doIfAuthedForA, String... kv) {
        // Every call lists only the test's org as allowed, with user 5 and a fixed remark. A null
        // doIfAuthedForA is sent as an explicit null.
        return post("modify", body("invoiceId", id, "orgIds", List.of(org), "doIfAuthedForA", doIfAuthedForA,
                "fields", fields(kv), "modifyUserId", 5, "modifyRemark", "改票"));
    }

    private int inReqs(String code, String no, int reqFrom) {
        return count("pim_invoice_in_req WHERE invoice_code=? AND invoice_no=? AND req_from=?", code, no, reqFrom);
    }

    @Test
    public void modifyKeepsCodeAndNumber() throws Exception {
        long id = invoice(org);
        String code = "C" + id, no = "N" + id;
        // Code and number are resent unchanged, so only the remark changes, and one history row is
        // written.
        assertEquals(1, modify(id, null, "invoiceCode", code, "invoiceNo", no, "remark", "新备注").get("code"));
        assertEquals("新备注", row(id).get("remark"));
        assertEquals(1, history(id, 4));
        // 重新发布识别补偿消息（pim.req.recognize.queue），其消费者记下请求
        await(() -> inReqs(code, no, 10031) == 1);
    }

    private void inReq(String code, String no, int reqFrom, String main) {
        // Seeds an inbound request and its log row under the same id. The log JSON holds the
        // reqFrom and an invoiceMain whose code and number are followed by the raw fragment main,
        // which must be empty or begin with a comma.
        long id = id();
        jdbc.update("INSERT INTO pim_invoice_in_req (id, invoice_code, invoice_no, req_from, process_status, create_time)"
                + " VALUES (?,?,?,?,1,NOW())", id, code, no, reqFrom);
        jdbc.update("INSERT INTO pim_invoice_log (id, log_from, log_json) VALUES (?,1,?)", id,
                "{\"msgId\":" + id + ",\"reqFrom\":" + reqFrom + ",\"invoiceMain\":{\"invoiceCode\":\"" + code
                        + "\",\"invoiceNo\":\"" + no + "\"" + main + "}}");
    }

    @Test
    public void modifyToOtherCodeAndNumberReplaysMessages() throws Exception {
        long id = invoice(org, 2, ", purchaser_name", "P");
        String code = "C" + id, no = "N" + id, codeB = "CB" + id, noB = "NB" + id;
        inReq(code, no, 31, ",\"sellerName\":\"S\"");
        // This message carries the amounts, the tax invoice id and both names, so replaying it can
        // restore A's purchaser and seller names after A is cleared.
        inReq(code, no, 22, ",\"status\":1,\"amountWithTax\":\"113.00\",\"amountWithoutTax\":\"100.00\",\"taxAmount\":\"13.00\","
                + "\"taxInvoiceId\":" + id + ",\"purchaserName\":\"P\",\"sellerName\":\"S\"");
        assertEquals(1, modify(id, null, "invoiceCode", codeB, "invoiceNo", noB, "remark", "新备注").get("code"));
        // A 有其他来源的请求：清空而不删除，并重放其国税底账报文；B 收到 A 的最后识别报文
        Map<String, Object> a = row(id);
        // purchaser_org_id 0, an empty purchaser_name and status 0 show that A was cleared rather
        // than deleted.
        assertEquals(0L, a.get("purchaser_org_id"));
        assertEquals("", a.get("purchaser_name"));
        assertEquals(0, a.get("status"));
        // Two rows for A with reqFrom 22 means the seeded row plus its replay; B gets one row with
        // reqFrom 10031.
        await(() -> inReqs(codeB, noB, 10031) == 1 && inReqs(code, no, 22) == 2);
        // B's inbound request shares its id with its log row, so the join finds the message sent
        // for B.
        String msgB = jdbc.queryForObject("SELECT l.log_json FROM pim_invoice_log l JOIN pim_invoice_in_req q ON l.id=q.id"
                + " WHERE q.invoice_code=?", String.class, codeB);
        assertTrue(msgB, msgB.contains("\"remark\":\"新备注\"") && msgB.contains("\"sellerName\":\"S\""));
        // 重放的国税底账报文补回 A 的名称
        await(() -> "P S".equals(row(id).get("purchaser_name") + " " + row(id).get("seller_name")));
    }

    @Test
    public void modifyErrors() {
        long id = invoice(org);
        String code = "C" + id, no = "N" + id;
        // The invoice belongs to a fresh organisation outside orgIds, so the valid code and number
        // are refused for lack of permission.
        assertEquals("无修改权限", modify(invoice(id()), null, "invoiceCode", code, "invoiceNo", no).get("message"));
        assertEquals("发票认证中，不可修改", modify(invoice(org, 3, ""), null).get("message"));
        long authed = invoice(org, 4, "");
        // For auth status 4, doIfAuthedForA decides the outcome: 0 gives code 111, 2 gives an
        // authed-but-not-modified message, and null is refused.
        assertEquals(111, modify(authed, 0).get("code"));
        assertEquals("发票已认证，未执行修改", modify(authed, 2).get("message"));
        assertEquals("发票已认证，参数[doIfAuthedForA]不能为空！", modify(authed, null).get("message"));
        assertEquals("待修改字段不能为空", modify(id, null).get("message"));
        assertEquals("字段noSuch未配置修改权限", modify(id, null, "noSuch", "1").get("message"));
        assertEquals("发票号码和代码不能为空", modify(id, null, "invoiceCode", code).get("message"));
        // No inbound log exists for number X+no, so no last scan record is found and the change
        // fails. The next line confirms the organisation stayed the same.
        assertEquals("修改失败，获取最后扫描接口记录失败", modify(id, null, "invoiceCode", code, "invoiceNo", "X" + no).get("message"));
        assertEquals(org, row(id).get("purchaser_org_id"));
    }

    @Test
    public void modifyBizTagAndExt() {
        long a = invoice(org), b = invoice(org), other = invoice(id()), group = id();
        // Group config: 项目 is required with max length 2, 部门 has no limits, and 备注 has max length
        // 2. The errors below show bizTag1 checked against the first entry and bizTag3 against the
        // third.
        standin.postForObject(standinUrl + "/standin/purconfig/configItem", body("groupId", group, "configItemCode", "RECOG_CUSTOM_FIELD",
                "configContent", body("customFieldList", List.of(body("fieldName", "项目", "required", true, "maxLength", 2),
                        body("fieldName", "部门"), body("fieldName", "备注", "maxLength", 2)))), Map.class);
        Map<String, Object> q = body("invoiceIds", List.of(a), "orgIds", List.of(org), "userGroupId", group,
                "bizTag1", "T1", "bizTag3", "T3", "modifyUserId", 5);
        assertEquals(1, post("modifyBizTag", q).get("code"));
        // 不合群组自定义字段配置的标签被拒，不落库
        q.put("bizTag3", "T33");
        // T33 is three characters, one over 备注's limit of 2.
        assertEquals("备注长度不能超过2", post("modifyBizTag", q).get("message"));
        q.remove("bizTag1");
        // bizTag3 is still the too-long T33, yet the missing 项目 is reported, so the first entry is
        // checked first.
        assertEquals("项目不能为空", post("modifyBizTag", q).get("message"));
        Map<String, Object> m = row(a);
        assertEquals("T1", m.get("biz_tag1"));
        assertEquals("T3", m.get("biz_tag3"));
        assertEquals(5L, m.get("update_user_id"));
        // The history row comes from the first successful call only; the refused calls wrote
        // nothing.
        assertEquals(1, history(a, 4));
        // 拓展字段逐张更新，组织外的发票失败；不记历史
        Map r = post("modifyExt", body("orgIds", List.of(org), "modifyUserId", 5, "invoices",
                List.of(body("invoiceId", b, "ext1", "E1", "ext2", "E2"), body("invoiceId", other, "ext1", "X"))));
        assertEquals(1, r.get("code"));
        // b succeeds and other, being outside orgIds, fails, hence one success and one failure.
        assertEquals("1张修改拓展字段成功，1张修改拓展字段失败", r.get("message"));
        assertEquals(Arrays.asList(true, false), Arrays.asList(((Map) ((List) r.get("result")).get(0)).get("isSuccess"),
                ((Map) ((List) r.get("result")).get(1)).get("isSuccess")));
        assertEquals("E2", row(b).get("ext2"));
        assertNull(row(other).get("ext1"));
        assertEquals(0, history(b, 4));
    }

    @Test
    public void modifyDataOkFlagComparesWithTaxData() {
        long id = invoice(org), none = invoice(org);
        Map<String, Object> ele = body("invoiceCode", "C" + id, "invoiceNo", "N" + id, "paperDrewDate", "20240105",
                "amountWithoutTax", "100", "amountWithTax", "113", "taxAmount", "13", "purchaserTaxNo", "P1",
                "sellerTaxNo", "S1", "machineCode", "M1", "checkCode", "K1", "cipherText", "X1");
        // Tax data is stored for id only; none has no such record, which later yields the message
        // that both sources failed.
        standin.postForObject(standinUrl + "/standin/auth/invoices", ele, Map.class);
        // q holds ele by reference, so this change and the checkCode change below alter the next
        // request body. 113.00 against the stored 113 still matches.
        ele.put("amountWithTax", "113.00");
        Map<String, Object> q = body("invoiceId", id, "orgIds", List.of(org), "recogInfo", ele, "modifyUserId", 5);
        assertEquals(1, post("modifyDataOkFlag", q).get("code"));
        assertEquals(1, row(id).get("data_ok_flag"));
        assertEquals(1, history(id, 4));
        // K2 differs from the stored K1, so the comparison fails and the flag is not rewritten.
        ele.put("checkCode", "K2");
        assertEquals("修改失败:信息比对不一致!", post("modifyDataOkFlag", q).get("message"));
        q.put("invoiceId", none);
        assertEquals("国税和销方信息均获取失败", post("modifyDataOkFlag", q).get("message"));
        q.put("recogInfo", null);
        assertEquals("用户录入信息不能为空", post("modifyDataOkFlag", q).get("message"));
        // Every refusal on none left data_ok_flag null.
        assertNull(row(none).get("data_ok_flag"));
    }

    @Test
    public void modifyOrgMovesOwnInvoices() {
        // a carries seller_supplier_org_id 8, which must survive the move; other belongs to an
        // outside organisation.
        long a = invoice(org, 2, ", seller_supplier_org_id", 8), other = invoice(id());
        Map<String, Object> q = body("invoiceIds", List.of(a, other), "orgIds", List.of(org), "purchaserOrgId", org + 1,
                "modifyUserId", 5);
        // The call as a whole succeeds even though other is outside orgIds; only a moves.
        assertEquals(1, post("modifyOrg", q).get("code"));
        assertEquals(org + 1, row(a).get("purchaser_org_id"));
        assertEquals(8L, row(a).get("seller_supplier_org_id"));
        assertEquals(1, history(a, 4));
        assertTrue((Long) row(other).get("purchaser_org_id") != org + 1);
        // Repeating the call fails, because a now sits under org+1, which is also outside orgIds.
        assertEquals("无修改权限", post("modifyOrg", q).get("message"));
        q.put("purchaserOrgId", null);
        assertEquals("待修改组织ID非法", post("modifyOrg", q).get("message"));
        // 1 is an acceptable organisation id, so only the null modifyUserId is left to refuse.
        q.putAll(body("purchaserOrgId", 1, "modifyUserId", null));
        assertEquals("修改人不能为空", post("modifyOrg", q).get("message"));
        q.put("invoiceIds", null);
        assertEquals("发票ID列表不能为空", post("modifyOrg", q).get("message"));
        q.put("orgIds", List.of());
        assertEquals("权限组织不能为空", post("modifyOrg", q).get("message"));
    }

    @Test
    public void customExportGroupSaveReplaceDelete() {
        long page = id(), user = id();
        // The second field is not a known field key but has readd flag 1 and a fixed value, and
        // saving accepts it. The noSuch key with readd flag 0 is refused further down.
        List<Map<String, Object>> f = List.of(
                body("fieldKey", "invoiceNo", "fieldName", "发票号码", "fieldSelectedFlag", 1, "fieldReaddFlag", 0, "fieldSortNum", 1),
                body("fieldKey", "fixed", "fieldName", "固定", "fieldSelectedFlag", 1, "fieldReaddFlag", 1, "fieldSortNum", 2,
                        "fieldFixedValue", "X"));
        Map<String, Object> q = body("pageId", page, "saveUserId", user, "saveGroupName", "g", "fields", f);
        // result carries the new group id as a string.
        long group = Long.parseLong((String) post("saveCustomExport", q).get("result"));
        String rows = "pim_invoice_custom_export WHERE page_id=? AND user_id=? AND group_id=?";
        assertEquals(2, count(rows, page, user, group));
        // Saving with saveGroupId replaces that group's rows with the single fixed field and keeps
        // the same id.
        q.putAll(body("saveGroupId", group, "fields", f.subList(1, 2)));
        assertEquals(String.valueOf(group), post("saveCustomExport", q).get("result"));
        assertEquals(1, count(rows + " AND field_fixed_value='X'", page, user, group));
        assertEquals(1, count(rows, page, user, group));
        assertEquals(1, post("deleteCustomExport", body("pageId", page, "deleteGroupId", group, "deleteUserId", user)).get("code"));
        assertEquals(0, count(rows, page, user, group));
        // 错误路径
        q.put("fields", List.of(f.get(0), body("fieldKey", "noSuch", "fieldReaddFlag", 0)));
        assertEquals("自定义字段[noSuch]非法！", post("saveCustomExport", q).get("message"));
        q.put("fields", f);
        q.put("saveUserId", null);
        assertEquals("保存用户ID不能为空！", post("saveCustomExport", q).get("message"));
        q.put("pageId", null);
        assertEquals("界面ID不能为空！", post("saveCustomExport", q).get("message"));
        q.put("fields", List.of());
        assertEquals("保存字段列表不能为空", post("saveCustomExport", q).get("message"));
        assertEquals("删除自定义组ID不能为空！", post("deleteCustomExport", body("pageId", page, "deleteUserId", user)).get("message"));
        assertEquals("删除用户ID不能为空！", post("deleteCustomExport", body("pageId", page)).get("message"));
        assertEquals("界面ID不能为空！", post("deleteCustomExport", body()).get("message"));
    }
}
