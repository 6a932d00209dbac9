/*
 * Integration tests for the bill endpoints. Each test posts requests through the REST client and
 * API base from PimTestBase, and seeds invoices straight into pim_invoice_main with JDBC. It then
 * checks both the response code (1 for success, 0 for a refused request) and the rows left in
 * pim_bill, pim_bill_rele and pim_invoice_main. Every group, org, user and invoice id comes from
 * id(), so tests share tables without seeing each other's rows and need no cleanup. The export
 * test polls until asynchronous work finishes, then reads the produced workbook from disk.
 */
package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnelor.phoenix.pim.client.model.MsAddBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceBillResponse;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillInfo;
import com.calnelor.phoenix.pim.client.model.MsBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillsExportRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillReleRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceOccupationAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.client.model.MsSaveBillInfoRequest;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;

/**
 * 单据相关的任务：经路由 /ms/api/v1/pim/bills/... 与队列 pim.bills.export.queue 进入。
 */
public class BillsJobsTest extends PimTestBase {

    /**
     * Local directory that the tests treat as OSS storage; exported() resolves each download key
     * under it.
     */
    @Value("${oss.local.dir}")
    private String ossDir;

    /**
     * System.nanoTime serves as a cheap unique key. Because every group, org, invoice and user
     * comes from here, a query filtered by them only matches rows made in the same test.
     */
    private static long id() {
        return System.nanoTime();
    }

    /**
     * Every path is relative to API + "/bills/", so the caller appends path variables such as the
     * group in openAddBillInfo/{g}; the JSON reply is mapped onto type.
     */
    private <T> T post(String path, Object body, Class<T> type) {
        return rest.postForObject(API + "/bills/" + path, body, type);
    }

    /**
     * Inserts only what the endpoints need: the org that grants access, status 0, and invoice
     * number "N" + id, which the invoice export later looks for in its sheet.
     */
    private long invoice(long orgId) {
        long id = id();
        jdbc.update("insert into pim_invoice_main (id, purchaser_org_id, invoice_no, status) values (?,?,?,0)", id, orgId, "N" + id);
        return id;
    }

    /**
     * As these tests use them, type 1 bills appear in the private lists and type 2 bills in the
     * public ones. billJson always holds the bill number so the JSON can be checked after a round
     * trip. Passing no invoice ids gives an empty list, not null.
     */
    private MsBillInfo bill(long orgId, String billNo, String accountantNo, int type, Long... invoiceIds) {
        MsBillInfo bill = new MsBillInfo();
        bill.setOrgId(orgId);
        bill.setBillNo(billNo);
        bill.setAccountantNo(accountantNo);
        bill.setBussinessType(type);
        bill.setBillJson("{\"no\":\"" + billNo + "\"}");
        bill.setInvoiceIds(Arrays.asList(invoiceIds));
        return bill;
    }

    private MsAddInvoiceBillResponse addBill(long groupId, MsBillInfo bill) {
        MsAddBillInfoRequest request = new MsAddBillInfoRequest();
        request.setGroupId(groupId);
        request.setBillInfo(bill);
        return post("addBillInfo", request, MsAddInvoiceBillResponse.class);
    }

    /**
     * Asserts success and returns the new bill id taken from the result; tests that expect a
     * refusal call addBill directly.
     */
    private long newBill(long groupId, MsBillInfo bill) {
        MsAddInvoiceBillResponse response = addBill(groupId, bill);
        assertEquals(1, (int) response.getCode());
        return response.getResult();
    }

    /**
     * The amount travels as a string and may be null, as with the second invoice in
     * attachAndDetachInvoices; the result is the new link row's id.
     */
    private MsAddInvoiceBillResponse attach(long billId, long invoiceId, String amount) {
        MsAddInvoiceInfoRequest request = new MsAddInvoiceInfoRequest();
        request.setBillId(billId);
        request.setInvoiceId(invoiceId);
        request.setOccupationAmount(amount);
        return post("addInvoiceInfo", request, MsAddInvoiceBillResponse.class);
    }

    /**
     * Reads the link table directly, so these checks don't depend on the query endpoints.
     */
    private List<Long> releInvoices(long billId) {
        return jdbc.queryForList("select invoice_id from pim_bill_rele where bill_id=?", Long.class, billId);
    }

    /** 新增单据（含关联发票），重复单据被拒；开放接口批量新增，重复的单据号列在消息里 */
    @Test
    public void addBillInfoAndOpenAddBillInfo() {
        long g = id(), org = id(), inv = invoice(org);
        String no = "B" + g;
        // Type 2 with one invoice, so exactly one link row is expected.
        long billId = newBill(g, bill(org, no, "A1", 2, inv));
        Map<String, Object> row = jdbc.queryForMap("select * from pim_bill where id=?", billId);
        assertEquals(no, row.get("bill_no"));
        assertEquals(g, row.get("group_id"));
        assertEquals(org, row.get("org_id"));
        assertEquals("{\"no\":\"" + no + "\"}", row.get("bill_json"));
        // The link copies the org and the business type from the bill.
        Map<String, Object> rele = jdbc.queryForMap("select * from pim_bill_rele where bill_id=?", billId);
        assertEquals(inv, rele.get("invoice_id"));
        assertEquals(org, rele.get("org_id"));
        assertEquals(2, rele.get("bussiness_type"));

        // The same group, bill number and accountant number is refused even without invoices.
        assertEquals(0, (int) addBill(g, bill(org, no, "A1", 2)).getCode());

        // The open endpoint takes the group from the path and a list as the body. One new number
        // and one duplicate give code 0, yet the new bill is still saved. The message ends with
        // the refused number after a full-width colon.
        MsPimInvoiceResponse open = post("openAddBillInfo/" + g,
                Arrays.asList(bill(org, no + "X", "A2", 1), bill(org, no, "A1", 1)), MsPimInvoiceResponse.class);
        assertEquals(0, (int) open.getCode());
        assertTrue(open.getMessage(), open.getMessage().endsWith("：" + no));
        // Sorting by bill_no puts no before no + "X" because one is a prefix of the other, so this
        // proves there is exactly one copy of the original bill plus the one new bill.
        assertEquals(Arrays.asList(no, no + "X"),
                jdbc.queryForList("select bill_no from pim_bill where group_id=? order by bill_no", String.class, g));
    }

    /** 按组织、业务类型、单据号查询单据；没有组织id时无权限 */
    @Test
    public void listBillsInfo() {
        long g = id(), org = id();
        long privateBill = newBill(g, bill(org, "P" + g, "A", 1));
        long publicBill = newBill(g, bill(org, "Q" + g, "A", 2));
        MsListBillsInfoRequest request = new MsListBillsInfoRequest();
        request.setOrgIds(Collections.singletonList(org));
        MsListBillsInfoResponse all = post("listBillsInfo", request, MsListBillsInfoResponse.class);
        assertEquals(1, (int) all.getCode());
        // The test expects the bill added second to come first and the private one second.
        assertEquals(publicBill, (long) all.getResult().get(0).getId());
        assertEquals(privateBill, (long) all.getResult().get(1).getId());
        assertEquals("{\"no\":\"P" + g + "\"}", all.getResult().get(1).getBillJson());

        // Type 1 leaves only the private bill. After the type filter is cleared, filtering by bill
        // number "Q" + g picks the public one.
        request.setBussinessType(1);
        MsListBillsInfoResponse privates = post("listBillsInfo", request, MsListBillsInfoResponse.class);
        assertEquals(1, privates.getResult().size());
        request.setBussinessType(null);
        request.setBillNo("Q" + g);
        assertEquals(publicBill, (long) post("listBillsInfo", request, MsListBillsInfoResponse.class).getResult().get(0).getId());

        // An empty org list is refused with code 0 rather than answered with an empty result.
        request.setOrgIds(Collections.emptyList());
        assertEquals(0, (int) post("listBillsInfo", request, MsListBillsInfoResponse.class).getCode());
    }

    /** 对私详情（集团+单据号+会计凭证号）与对公详情（单据id）含关联的发票；单据不存在 */
    @Test
    public void privateAndPublicBillDetails() {
        long g = id(), org = id(), inv = invoice(org);
        long billId = newBill(g, bill(org, "D" + g, "A1", 1, inv));
        // The private lookup needs all three of group, bill number and accountant number; changing
        // only the accountant number below makes it fail with 0.
        MsPrivateBillDetailsInfoRequest request = new MsPrivateBillDetailsInfoRequest();
        request.setGroupId(g);
        request.setBillNo("D" + g);
        request.setAccountantNo("A1");
        MsPrivateBillDetailsInfoResponse details = post("privateBillDetailsInfo", request, MsPrivateBillDetailsInfoResponse.class);
        assertEquals(billId, (long) details.getResult().getId());
        assertEquals(Collections.singletonList(inv), details.getResult().getInvoiceIds());

        // The public lookup takes the bare bill id as its body; a fresh id() names no bill and
        // yields 0.
        MsPublicBillDetailsInfoResponse pub = post("publicBillDetailsInfo", billId, MsPublicBillDetailsInfoResponse.class);
        assertEquals("D" + g, pub.getResult().getBillNo());
        assertEquals(Collections.singletonList(inv), pub.getResult().getInvoiceIds());

        request.setAccountantNo("A2");
        assertEquals(0, (int) post("privateBillDetailsInfo", request, MsPrivateBillDetailsInfoResponse.class).getCode());
        assertEquals(0, (int) post("publicBillDetailsInfo", id(), MsPublicBillDetailsInfoResponse.class).getCode());
    }

    /** 修改会计凭证号与单据json值；单据不存在 */
    @Test
    public void saveBillInfo() {
        long billId = newBill(id(), bill(id(), "S" + id(), "A1", 1));
        MsSaveBillInfoRequest request = new MsSaveBillInfoRequest();
        request.setBillId(billId);
        request.setAccountantNo("A9");
        request.setBillJson("{\"k\":2}");
        // Saving replaces the accountant number and the JSON and stamps update_time; an id with no
        // bill behind it is refused.
        assertEquals(1, (int) post("saveBillInfo", request, MsPimInvoiceResponse.class).getCode());
        Map<String, Object> row = jdbc.queryForMap("select * from pim_bill where id=?", billId);
        assertEquals("A9", row.get("accountant_no"));
        assertEquals("{\"k\":2}", row.get("bill_json"));
        assertNotNull(row.get("update_time"));

        request.setBillId(id());
        assertEquals(0, (int) post("saveBillInfo", request, MsPimInvoiceResponse.class).getCode());
    }

    /** 按id删除与开放接口删除，单据及其关联一并删除；id为空、单据不存在 */
    @Test
    public void deleteBillInfoAndOpenDeleteBill() {
        long g = id(), org = id(), inv = invoice(org);
        // Both bills link the same invoice, so deleting the first bill must remove only its own
        // link and keep the second bill's.
        long first = newBill(g, bill(org, "E" + g, "A1", 1, inv));
        long second = newBill(g, bill(org, "F" + g, "A1", 1, inv));
        MsDeleteBillInfoRequest request = new MsDeleteBillInfoRequest();
        request.setBillIds(Collections.singletonList(first));
        assertEquals(1, (int) post("deleteBillInfo", request, MsPimInvoiceResponse.class).getCode());
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from pim_bill where id=?", Integer.class, first));
        assertTrue(releInvoices(first).isEmpty());
        assertEquals(Collections.singletonList(inv), releInvoices(second));

        MsBillInfoRequest open = new MsBillInfoRequest();
        open.setGroupId(g);
        open.setBillNo("F" + g);
        open.setAccountantNo("A1");
        // The open delete is keyed like the private lookup, by group, bill number and accountant
        // number, and it also drops the bill's links.
        assertEquals(1, (int) post("openDeleteBill", open, MsPimInvoiceResponse.class).getCode());
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from pim_bill where group_id=?", Integer.class, g));
        assertTrue(releInvoices(second).isEmpty());

        // Repeating the open delete fails because the bill is gone; an empty id list is refused as
        // well.
        assertEquals(0, (int) post("openDeleteBill", open, MsPimInvoiceResponse.class).getCode());
        request.setBillIds(Collections.emptyList());
        assertEquals(0, (int) post("deleteBillInfo", request, MsPimInvoiceResponse.class).getCode());
    }

    /** 对公新增发票、解绑发票、解绑单据号；单据不存在、发票id为空 */
    @Test
    public void attachAndDetachInvoices() {
        long g = id(), org = id(), inv = invoice(org), inv2 = invoice(org);
        long billId = newBill(g, bill(org, "R" + g, "A1", 2));
        // A public bill created without invoices gets its first link here; the result is that link
        // row's id.
        MsAddInvoiceBillResponse added = attach(billId, inv, "12.50");
        assertEquals(1, (int) added.getCode());
        Map<String, Object> rele = jdbc.queryForMap("select * from pim_bill_rele where id=?", added.getResult());
        assertEquals(inv, rele.get("invoice_id"));
        assertEquals(org, rele.get("org_id"));
        // BigDecimal.equals also compares scale, so this shows the column keeps two decimals for
        // "12.50".
        assertEquals(new BigDecimal("12.50"), rele.get("occupation_amount"));
        attach(billId, inv2, null);

        MsDeleteInvoiceInfoRequest detach = new MsDeleteInvoiceInfoRequest();
        detach.setBillId(billId);
        detach.setInvoiceIds(Collections.singletonList(inv));
        // Detaching by bill and invoice list removes only inv, leaving inv2 linked.
        assertEquals(1, (int) post("deleteInvoiceInfo", detach, MsPimInvoiceResponse.class).getCode());
        assertEquals(Collections.singletonList(inv2), releInvoices(billId));

        MsDeleteBillReleRequest unbind = new MsDeleteBillReleRequest();
        unbind.setInvoiceId(inv2);
        unbind.setBillNo("R" + g);
        // This unbinding is keyed by invoice id and bill number rather than by bill id.
        assertEquals(1, (int) post("deleteBillReleInfo", unbind, MsPimInvoiceResponse.class).getCode());
        assertTrue(releInvoices(billId).isEmpty());

        // The refusal cases use an unknown bill id, an empty invoice list and an unknown bill
        // number, and each gives 0.
        assertEquals(0, (int) attach(id(), inv, "1").getCode());
        detach.setInvoiceIds(Collections.emptyList());
        assertEquals(0, (int) post("deleteInvoiceInfo", detach, MsPimInvoiceResponse.class).getCode());
        unbind.setBillNo("R" + id());
        assertEquals(0, (int) post("deleteBillReleInfo", unbind, MsPimInvoiceResponse.class).getCode());
    }

    /** 发票关联的单据，对私与对公分开，对公带占用金额 */
    @Test
    public void invoiceReleBills() {
        long g = id(), org = id(), inv = invoice(org);
        // inv gets a private link at creation and a public link through attach, so each list
        // should hold exactly one bill.
        newBill(g, bill(org, "P" + g, "A1", 1, inv));
        long publicBill = newBill(g, bill(org, "Q" + g, "A1", 2));
        attach(publicBill, inv, "7.10");
        List<MsBillInfo> privates = post("privateInvoiceReleBills", inv, MsListBillsInfoResponse.class).getResult();
        assertEquals(1, privates.size());
        assertEquals("P" + g, privates.get(0).getBillNo());
        List<MsBillInfo> publics = post("publicInvoiceReleBills", inv, MsListBillsInfoResponse.class).getResult();
        assertEquals(1, publics.size());
        assertEquals("Q" + g, publics.get(0).getBillNo());
        // The amount comes back as a string that keeps the scale it was stored with.
        assertEquals("7.10", publics.get(0).getOccupationAmount());
    }

    /** 变更单据占用发票的金额；发票未关联该单据 */
    @Test
    public void alterInvoiceOccupationAmount() {
        long g = id(), org = id(), inv = invoice(org);
        long billId = newBill(g, bill(org, "O" + g, "A1", 2));
        // Worked case: the link starts at 10 and is changed to 3.25, and the new value then shows
        // both in the table and in the public list.
        attach(billId, inv, "10");
        MsInvoiceOccupationAmountRequest request = new MsInvoiceOccupationAmountRequest();
        request.setBillId(billId);
        request.setInvoiceId(inv);
        request.setOccupationAmount("3.25");
        assertEquals(1, (int) post("alterInvoiceOccupationAmount", request, MsPimInvoiceResponse.class).getCode());
        assertEquals(new BigDecimal("3.25"), jdbc.queryForObject(
                "select occupation_amount from pim_bill_rele where bill_id=?", BigDecimal.class, billId));
        assertEquals("3.25", post("publicInvoiceReleBills", inv, MsListBillsInfoResponse.class).getResult().get(0).getOccupationAmount());

        // A fresh invoice has no link to this bill, so the change is refused.
        request.setInvoiceId(invoice(org));
        assertEquals(0, (int) post("alterInvoiceOccupationAmount", request, MsPimInvoiceResponse.class).getCode());
    }

    /** 只分页有权限（组织的单据关联）且属于该业务类型的发票；无权限时返回空 */
    @Test
    public void listInvoiceInfo() {
        long g = id(), org = id(), pub = invoice(org), priv = invoice(org);
        // A third invoice under the same org, with no bill link, must never be counted.
        invoice(org);
        newBill(g, bill(org, "L" + g, "A1", 2, pub));
        // pub is linked to both bill types and priv only to the private one, so type 2 pages 1
        // invoice and type 1 pages 2.
        newBill(g, bill(org, "M" + g, "A1", 1, priv, pub));
        MsPimInvoiceGetPageRequest request = new MsPimInvoiceGetPageRequest();
        request.setOrgIds(Collections.singletonList(org));
        request.setPageIndex(1);
        request.setPageRowCount(10);
        MsPimInvoiceGetPageResponse publics = post("listInvoiceInfo/2", request, MsPimInvoiceGetPageResponse.class);
        assertEquals(1, (int) publics.getCode());
        assertEquals(1, (int) publics.getTotal());
        assertEquals(pub, (long) publics.getResult().get(0).getId());
        assertEquals(2, (int) post("listInvoiceInfo/1", request, MsPimInvoiceGetPageResponse.class).getTotal());

        // An org with no links gives code 1 with total 0 and an empty page, unlike the endpoints
        // above that refuse with 0.
        request.setOrgIds(Collections.singletonList(id()));
        MsPimInvoiceGetPageResponse none = post("listInvoiceInfo/1", request, MsPimInvoiceGetPageResponse.class);
        assertEquals(1, (int) none.getCode());
        assertEquals(0, (int) none.getTotal());
        assertTrue(none.getResult().isEmpty());
    }

    /** 删除所给组织下发票的对公关联，对私关联保留；无组织id、发票不存在或无权限 */
    @Test
    public void deleteInvoice() {
        long g = id(), org = id(), inv = invoice(org);
        long publicBill = newBill(g, bill(org, "V" + g, "A1", 2, inv));
        long privateBill = newBill(g, bill(org, "W" + g, "A1", 1, inv));
        // An org list that lacks the invoice's org is refused. With the right org, only the public
        // link goes and the private link stays. An empty org list is refused.
        assertEquals(0, (int) post("deleteInvoice/" + inv, Collections.singletonList(id()), MsPimInvoiceResponse.class).getCode());
        assertEquals(1, (int) post("deleteInvoice/" + inv, Collections.singletonList(org), MsPimInvoiceResponse.class).getCode());
        assertTrue(releInvoices(publicBill).isEmpty());
        assertEquals(Collections.singletonList(inv), releInvoices(privateBill));
        assertEquals(0, (int) post("deleteInvoice/" + inv, Collections.emptyList(), MsPimInvoiceResponse.class).getCode());
    }

    /** 单据关联的发票记为已报账，报账单号为单据号；单据不存在、未关联发票 */
    @Test
    public void reportCreate() {
        // other shares the org but is linked to no bill, so its report_status must stay null.
        long g = id(), org = id(), inv = invoice(org), other = invoice(org);
        MsReportCreateRequest request = new MsReportCreateRequest();
        request.setBillId(newBill(g, bill(org, "T" + g, "A1", 1, inv)));
        assertEquals(1, (int) post("reportCreate", request, MsPimInvoiceResponse.class).getCode());
        Map<String, Object> row = jdbc.queryForMap("select * from pim_invoice_main where id=?", inv);
        assertEquals(1, row.get("report_status"));
        assertEquals("T" + g, row.get("report_no"));
        assertNotNull(row.get("report_time"));
        // queryForObject with Integer.class returns null for a null column, which assertNull then
        // checks.
        assertNull(jdbc.queryForObject("select report_status from pim_invoice_main where id=?", Integer.class, other));

        // A bill with no linked invoices and an unknown bill id are both refused.
        request.setBillId(newBill(g, bill(org, "U" + g, "A1", 1)));
        assertEquals(0, (int) post("reportCreate", request, MsPimInvoiceResponse.class).getCode());
        request.setBillId(id());
        assertEquals(0, (int) post("reportCreate", request, MsPimInvoiceResponse.class).getCode());
    }

    /** 单据导出与发票导出经队列生成excel，存入OSS目录，更新下载记录并通知用户；无组织id时无导出权限 */
    @Test
    public void billExportAndInvoiceExport() throws Exception {
        // A fresh user id keeps this test's download rows apart from all others.
        long g = id(), org = id(), inv = invoice(org), user = id();
        newBill(g, bill(org, "X" + g, "A1", 1, inv));
        MsBillsExportRequest request = new MsBillsExportRequest();
        request.setOrgIds(Collections.singletonList(org));
        request.setBussinessType(1);
        request.setGroupId(g);
        request.setSysUserId(user);
        request.setSysUserName("u");
        // Code 1 arrives before the file exists; exported() waits for the job to finish.
        assertEquals(1, (int) post("billExport", request, MsPimInvoiceResponse.class).getCode());
        Sheet bills = exported(user, g);
        assertEquals("单据导出", bills.getSheetName());
        // getLastRowNum is zero-based, so 1 means two rows, with the single bill on row 1.
        assertEquals(1, bills.getLastRowNum());
        assertTrue(rowText(bills, 1).contains("X" + g));

        MsPimInvoiceGetPageRequest invoiceRequest = new MsPimInvoiceGetPageRequest();
        invoiceRequest.setOrgIds(Collections.singletonList(org));
        invoiceRequest.setUserGroupId(g);
        // The invoice export takes the user id and name as query parameters. It uses user + 1
        // because exported() expects exactly one finished download row per user.
        assertEquals(1, (int) post("invoiceExport/1?sysUserId=" + (user + 1) + "&sysUserName=u", invoiceRequest,
                MsPimInvoiceResponse.class).getCode());
        Sheet invoices = exported(user + 1, g);
        assertEquals("发票导出", invoices.getSheetName());
        assertEquals(1, invoices.getLastRowNum());
        assertTrue(rowText(invoices, 1).contains("N" + inv));

        request.setOrgIds(Collections.emptyList());
        // Without org ids, the export is refused at once.
        assertEquals(0, (int) post("billExport", request, MsPimInvoiceResponse.class).getCode());
    }

    /** 等待该用户的下载记录完成，核对通知，读回OSS目录里的文件 */
    private Sheet exported(long user, long groupId) throws Exception {
        // process_status 1 marks a finished download, so polling on it waits out the asynchronous
        // export.
        String sql = "select * from pim_invoice_download where download_user_id=" + user + " and process_status=1";
        await(() -> !jdbc.queryForList(sql).isEmpty());
        // queryForMap throws unless exactly one row matches, which is why each export needs its
        // own user.
        Map<String, Object> row = jdbc.queryForMap(sql);
        assertEquals(groupId, row.get("download_group_id"));
        String url = (String) row.get("download_url");
        // The storage key is the URL after standinUrl + "/oss/": for a URL of standinUrl +
        // "/oss/a/b.xlsx" the key is a/b.xlsx, resolved under ossDir.
        String key = url.substring((standinUrl + "/oss/").length());
        // Waits until the notice list from standin holds a message for this user carrying the same
        // URL. userId is compared as text because JSON numbers may come back as Integer or Long.
        await(() -> standin.getForObject(standinUrl + "/standin/notice/messages", List.class).stream()
                .anyMatch(m -> String.valueOf(user).equals(String.valueOf(((Map<?, ?>) m).get("userId")))
                        && url.equals(((Map<?, ?>) m).get("messageUrl"))));
        Path file = Paths.get(ossDir, key);
        // XSSFWorkbook reads the whole stream when it is built, and callers keep reading the
        // returned sheet after both resources are closed.
        try (InputStream in = Files.newInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(in)) {
            return workbook.getSheetAt(0);
        }
    }

    /**
     * Joins the row's cell texts with '|'. getStringCellValue throws on a numeric cell, so this
     * expects every cell in the row to hold text.
     */
    private static String rowText(Sheet sheet, int i) {
        StringBuilder text = new StringBuilder();
        sheet.getRow(i).forEach(cell -> text.append(cell.getStringCellValue()).append('|'));
        return text.toString();
    }
}
