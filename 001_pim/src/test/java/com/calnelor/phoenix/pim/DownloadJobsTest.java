/*
 * Drives the asynchronous download operations of the invoice operate API end to end. Each download
 * test posts a request built by req, waits in download for this user's row in pim_invoice_download
 * to reach a process status, then fetches the file at its download_url and reads it as a workbook
 * (row) or a zip (unzip). Rows are inserted straight through jdbc with ids from one static
 * counter, and image files are written under the configured OSS local directory so the server can
 * read them by key. Attach-image upload and delete are checked through their rows in
 * pim_invoice_attach_image.
 */
package com.calnelor.phoenix.pim;

import static com.calnelor.phoenix.pim.OperateModifyJobsTest.body;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.LongStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;

/**
 * 异步下载：自定义导出、报关单导出、影像与影像附件打包（文件落在 OSS 替身目录，下载记录更新并通知用户），
 * 以及影像附件的上传与删除（工作 18–21）。
 */
public class DownloadJobsTest extends PimTestBase {

    /**
     * Seeded with the current milliseconds times 1000 plus 500,000, so a later run starts far
     * above the ids of an earlier one; for example, a clock of 2,000 ms gives a first id of
     * 2,500,001. Being static, it is shared by every instance of this class, so ids handed out
     * within one JVM never repeat here.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000 + 500_000);

    /**
     * Root of the local directory configured as the OSS store; ossFile writes files beneath it,
     * and the server resolves keys against it.
     */
    @Value("${oss.local.dir}")
    private String ossDir;

    /**
     * Base URL put in front of OSS keys: image URLs are built as ossUrl + "/" + key, and fetch
     * requires every download_url to start with it.
     */
    @Value("${oss.local.base-url}")
    private String ossUrl;

    /** 每个测试一个下载用户 */
    private final long user = id();

    private long id() {
        return SEQ.incrementAndGet();
    }

    private Map post(String op, Object body) {
        // Raw Map of the JSON response; tests read its code, message and result entries.
        return rest.postForObject(API + "/invoice/operate/" + op, body, Map.class);
    }

    private int count(String from, Object... args) {
        // from is pasted after FROM, so it carries both the table and any WHERE clause, and args
        // bind to that clause's placeholders in order.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + from, Integer.class, args);
    }

    /** 本用户的下载请求体 */
    private Map<String, Object> req(Object... kv) {
        // The user fields are added after kv, so they override the same keys in kv;
        // downloadGroupId is always 7, and a test must null a field on the returned map to
        // exercise its check.
        Map<String, Object> map = body(kv);
        map.putAll(body("downloadGroupId", 7, "downloadUserId", user, "downloadUserName", "u"));
        return map;
    }

    /** 等本用户的下载记录到达状态（1成功 2失败），返回该记录 */
    private Map<String, Object> download(int status) throws Exception {
        // Keeps waiting while the count is anything but exactly one. queryForMap then expects a
        // single row for the user regardless of status, so a test may call this only when the user
        // has one download record.
        await(() -> count("pim_invoice_download WHERE download_user_id=? AND process_status=?", user, status) == 1);
        return jdbc.queryForMap("SELECT * FROM pim_invoice_download WHERE download_user_id=?", user);
    }

    /** 消息中心有给本用户、含 text 的消息 */
    private boolean noticed(String text) {
        List<Map<String, Object>> messages = standin.getForObject(standinUrl + "/standin/notice/messages", List.class);
        // userId is compared as a string because the JSON number may come back as Integer or Long;
        // text is searched in the whole message map, so it may match any field.
        return messages.stream().anyMatch(m -> String.valueOf(user).equals(String.valueOf(m.get("userId"))) && m.toString().contains(text));
    }

    /** 下载记录的文件（用户经消息中心拿到同一地址） */
    private byte[] fetch(Map<String, Object> d) {
        String url = (String) d.get("download_url");
        // The URL doubles as the failure message. noticed is checked once rather than awaited, so
        // the notice must already exist when the record reports its status.
        assertTrue(url, url.startsWith(ossUrl) && noticed(url));
        return standin.getForObject(url, byte[].class);
    }

    private static List<String> row(byte[] xlsx, int sheet, int row) throws IOException {
        // getRow gives null for an absent row, which throws here. forEach visits only cells that
        // exist, so blank cells shift later indices, and getStringCellValue throws on numeric
        // cells, so these assertions also require the exports to write text cells.
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            List<String> cells = new ArrayList<>();
            wb.getSheetAt(sheet).getRow(row).forEach(c -> cells.add(c.getStringCellValue()));
            return cells;
        }
    }

    private static Map<String, String> unzip(byte[] zip) throws IOException {
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // readAllBytes reads only up to the end of the current entry. Entry names become keys,
            // so a duplicate name keeps the last content.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                files.put(e.getName(), new String(in.readAllBytes(), UTF_8));
            }
        }
        return files;
    }

    /** 放一个文件到 OSS 替身目录，返回其 key */
    private String ossFile(String name, String content) throws IOException {
        // A fresh id in the path keeps the files of different tests apart; the returned key is
        // relative to ossDir.
        String key = "test/" + id() + "/" + name;
        Path path = Paths.get(ossDir, key);
        Files.createDirectories(path.getParent());
        Files.write(path, content.getBytes(UTF_8));
        return key;
    }

    private long invoice(long org, String imageUrl) {
        long id = id();
        // Status 0 and invoice_no "N" + id; a null imageUrl gives an invoice without an image.
        jdbc.update("INSERT INTO pim_invoice_main (id, purchaser_org_id, invoice_no, status, recog_invoice_image_url)"
                + " VALUES (?,?,?,0,?)", id, org, "N" + id, imageUrl);
        return id;
    }

    @Test
    public void downloadCustomExportBuildsXlsx() throws Exception {
        // Declarators run left to right, so org, then group, then the invoice's own id are drawn
        // in that order.
        long org = id(), group = id(), inv = invoice(org, null);
        String ins = "INSERT INTO pim_invoice_custom_export (id, group_id, field_key, field_name, field_selected_flag,"
                + " field_readd_flag, field_sort_num, field_fixed_value) VALUES (?,?,?,?,?,?,?,?)";
        // Three fields: invoiceNo selected with sort 2, a re-added field with fixed value X and
        // sort 1, and an unselected invoiceNo with sort 3. Ordering by sort puts 固定 before 发票号码,
        // and the unselected field yields no column.
        jdbc.update(ins, id(), group, "invoiceNo", "发票号码", 1, 0, 2, null);
        jdbc.update(ins, id(), group, "fixed", "固定", 1, 1, 1, "X");
        jdbc.update(ins, id(), group, "invoiceNo", "未选", 0, 0, 3, null);
        Map<String, Object> q = req("downloadType", 1, "groupId", group, "orgIds", List.of(org));
        assertEquals(1, post("downloadCustomExport", q).get("code"));
        // 选中的字段按序号成列，追加字段取固定值
        byte[] xlsx = fetch(download(1));
        assertEquals(List.of("固定", "发票号码"), row(xlsx, 0, 0));
        // Row 1 is the org's only invoice: the re-added column prints its fixed value X, not
        // invoice data.
        assertEquals(List.of("X", "N" + inv), row(xlsx, 0, 1));
        // 错误路径不留下载记录
        q.put("groupId", null);
        // q keeps each earlier breakage, so each message shows a check that runs before the ones
        // already broken: the user id comes first, then the type, then orgIds, then groupId.
        assertEquals("分组ID不能为空", post("downloadCustomExport", q).get("message"));
        q.put("orgIds", null);
        assertEquals("没有导出权限", post("downloadCustomExport", q).get("message"));
        q.put("downloadType", 3);
        assertEquals("导出类型取值不正确", post("downloadCustomExport", q).get("message"));
        q.putAll(body("downloadType", 1, "downloadUserId", null));
        assertEquals("下载用户ID不能为空", post("downloadCustomExport", q).get("message"));
        // Only the successful export at the top left a record.
        assertEquals(1, count("pim_invoice_download WHERE download_user_id=?", user));
    }

    @Test
    public void downloadCustomsExportBuildsXlsx() throws Exception {
        long org = id(), customs = id();
        jdbc.update("INSERT INTO pim_invoice_customs (id, org_id, customs_code, total_amount, create_time)"
                + " VALUES (?,?,?,12.50,NOW())", customs, org, "HG" + customs);
        jdbc.update("INSERT INTO pim_invoice_customs_item (id, customs_id, item_no, cargo_name) VALUES (?,?,'1','货物')",
                id(), customs);
        Map<String, Object> noUser = req("downloadType", 4, "orgIds", List.of(org));
        // The key is removed rather than set to null, so the check covers a missing field as well.
        noUser.remove("downloadUserId");
        assertEquals("下载用户ID不能为空", post("downloadCustomPgeExport", noUser).get("message"));
        assertEquals(1, post("downloadCustomPgeExport", req("downloadType", 4, "orgIds", List.of(org))).get("code"));
        Map<String, Object> d = download(1);
        assertEquals(4, d.get("download_type"));
        byte[] xlsx = fetch(d);
        List<String> head = row(xlsx, 0, 1);
        // Row 0 is the header; row 1 of the first sheet holds the customs entry, with id in column
        // 0, code in column 1 and the total, written as text with two decimals, in column 11.
        assertEquals(List.of(String.valueOf(customs), "HG" + customs, "12.50"), List.of(head.get(0), head.get(1), head.get(11)));
        // The second sheet lists items: customs id, then item_no, with the cargo name in column 3.
        assertEquals(List.of(String.valueOf(customs), "1"), row(xlsx, 1, 1).subList(0, 2));
        assertEquals("货物", row(xlsx, 1, 1).get(3));
    }

    /** 报关单、缴款书导出在无数据时也生成文件并通知 */
    @Test
    public void customsExportsOfNoRowsStillSucceed() throws Exception {
        long org = id();
        post("downloadCustomPgeExport", req("downloadType", 4, "orgIds", List.of(org)));
        post("downloadCustomPgeExport", req("downloadType", 5, "matchStatus", 1, "orgIds", List.of(org)));
        // Both records are awaited by count, because download() needs the user to have a single
        // record.
        await(() -> count("pim_invoice_download WHERE download_user_id=? AND process_status=1", user) == 2);
    }

    @Test
    public void downloadPaymentBooksExportKeepsPayeeSubject() throws Exception {
        long org = id(), vat = id();
        String ins = "INSERT INTO pim_invoice_covering_warrant (id, org_id, payee_subject, tax_bill_no, create_time)"
                + " VALUES (?,?,?,?,NOW())";
        jdbc.update(ins, vat, org, "进口增值税", "VAT" + vat);
        jdbc.update(ins, id(), org, "进口关税", "TAR" + vat);
        jdbc.update("INSERT INTO pim_invoice_covering_warrant_item (id, covering_id, cargo_name) VALUES (?,?,'货物')", id(), vat);
        // matchStatus 1 = 进口增值税：只导出该科目的缴款书
        assertEquals(1, post("downloadCustomPgeExport", req("downloadType", 5, "matchStatus", 1, "orgIds", List.of(org))).get("code"));
        byte[] xlsx = fetch(download(1));
        assertEquals(List.of(String.valueOf(vat), "VAT" + vat), row(xlsx, 0, 1).subList(0, 2));
        // Two physical rows, the header and the VAT warrant; the tariff warrant of the same org is
        // filtered out.
        assertEquals(2, new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0).getPhysicalNumberOfRows());
        // The item sheet puts the cargo name in column 2.
        assertEquals("货物", row(xlsx, 1, 1).get(2));
    }

    @Test
    public void downloadImagesZipsInvoiceImages() throws Exception {
        String key = ossFile("a.jpg", "img");
        // The image is stored as a full OSS URL; its zip entry is named invoice_no + "_" + file
        // name.
        long inv = invoice(id(), ossUrl + "/" + key);
        assertEquals(1, post("downloadImages", req("invoiceIds", List.of(inv))).get("code"));
        Map<String, Object> d = download(1);
        assertEquals(0, d.get("download_type"));
        // The log row uses the download record's id with log_from 4, and its JSON names the
        // invoice.
        assertTrue(jdbc.queryForObject("SELECT log_json FROM pim_invoice_log WHERE id=? AND log_from=4", String.class,
                d.get("id")).contains(String.valueOf(inv)));
        assertEquals(Map.of("N" + inv + "_a.jpg", "img"), unzip(fetch(d)));
    }

    @Test
    public void downloadAttachImagesZipsUploadedImages() throws Exception {
        String key = ossFile("b.png", "att");
        // The result is the new attach image id as a string.
        String image = (String) post("uploadAttachImages", body("invoiceId", id(), "imageFrom", 1, "imageUrl", key,
                "uploadUserId", 5)).get("result");
        assertEquals(1, post("downloadAttachImages", req("imageIds", List.of(Long.valueOf(image)))).get("code"));
        Map<String, Object> d = download(1);
        assertEquals(3, d.get("download_type"));
        // Attach images are named image id + "_" + file name in the zip.
        assertEquals(Map.of(image + "_b.png", "att"), unzip(fetch(d)));
    }

    @Test
    public void downloadImagesErrors() throws Exception {
        Map<String, Object> q = req();
        assertEquals("下载发票ID不能为空", post("downloadImages", q).get("message"));
        assertEquals("影像ID列表不能为空", post("downloadAttachImages", q).get("message"));
        // 301 ids, one past the limit of 300.
        q.put("invoiceIds", LongStream.range(0, 301).boxed().collect(Collectors.toList()));
        assertEquals("下载总数不能超过300", post("downloadImages", q).get("message"));
        q.put("downloadGroupId", null);
        // invoiceIds still holds 301 ids here, and imageIds is absent for the attach call, so the
        // group check runs before both list checks.
        assertEquals("下载集团ID不能为空", post("downloadImages", q).get("message"));
        assertEquals("下载集团ID不能为空", post("downloadAttachImages", q).get("message"));
        assertEquals(0, count("pim_invoice_download WHERE download_user_id=?", user));
        // 发票无影像：记录失败并通知
        assertEquals(1, post("downloadImages", req("invoiceIds", List.of(invoice(id(), null)))).get("code"));
        assertEquals("无可下载的影像", download(2).get("process_remark"));
        assertTrue(noticed("下载失败：无可下载的影像"));
    }

    @Test
    public void uploadAndDeleteAttachImages() {
        long inv = id();
        Map<String, Object> q = body("invoiceId", inv, "imageFrom", 2, "imageUrl", "att/k.png", "uploadUserId", 5);
        long a = Long.parseLong((String) post("uploadAttachImages", q).get("result"));
        // q is reused with only the URL changed, so both rows share invoice and source.
        q.put("imageUrl", "https://img.example/x.png");
        assertEquals(1, post("uploadAttachImages", q).get("code"));
        // OSS key 换成下载地址，http 地址原样保存
        assertEquals(List.of(ossUrl + "/att/k.png", "https://img.example/x.png"), jdbc.queryForList("SELECT image_url"
                + " FROM pim_invoice_attach_image WHERE invoice_id=? AND image_status=0 AND image_from=2 ORDER BY id", String.class, inv));
        assertEquals(1, post("deleteAttachImages", body("imageIds", List.of(a), "deleteUserId", 6)).get("code"));
        // Map equality also compares value types: image_status arrives as Integer and
        // update_user_id as Long.
        assertEquals(Map.of("image_status", 1, "update_user_id", 6L),
                jdbc.queryForMap("SELECT image_status, update_user_id FROM pim_invoice_attach_image WHERE id=?", a));
        assertEquals("删除影像附件失败", post("deleteAttachImages", body("imageIds", List.of(id()))).get("message"));
        assertEquals("影像ID列表不能为空", post("deleteAttachImages", body()).get("message"));
        q.put("imageUrl", null);
        assertEquals("影像地址不能为空", post("uploadAttachImages", q).get("message"));
        // Both rows remain, since delete only sets image_status, and the failed upload added none.
        assertEquals(2, count("pim_invoice_attach_image WHERE invoice_id=?", inv));
    }
}
