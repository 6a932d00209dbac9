/*
 * Exercises the batch status routes of the operate API end to end. Each test inserts invoice rows
 * with invoice(), posts a body built from key, value pairs, and reads back the invoice row and the
 * history row written for the operation. Effects outside the database are checked as well: the
 * lists recorded by the standin service, the outbound request and log tables, a RabbitMQ queue
 * bound for the test and an SQS queue. Batch responses carry code, totals and a per-invoice result
 * list read by resultMessage. Asynchronous effects are polled with await.
 */
package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The batch status operations of the operate API (red, retreat, lose, freeze, charge-up,
 * payment, sale confirm, auth), with the commonMultiDeal tail (auth-satisfy recompute, seller,
 * distribute and cooperate sends).
 */
public class OperateStatusJobsTest extends PimTestBase {

    /**
     * Static and only ever incremented, so ids keep rising across the per-test instances JUnit
     * creates. Seeding from nanoTime makes collisions with earlier runs unlikely.
     */
    private static long seq = System.nanoTime();

    @Autowired
    private SqsService sqsService;

    /** A normal special VAT invoice as the ingest stores it, every status at the schema's default; set holds extra "col = value" pairs. */
    protected long invoice(String set) {
        long id = ++seq;
        // The id also serves as the number suffix (N+id) and as purchaser_group_id. This lets
        // group configs, notices and logistics pushes be matched back to one invoice.
        jdbc.update("insert into pim_invoice_main (id, invoice_code, invoice_no, check_code, paper_drew_date, invoice_type,"
                + " status, amount_with_tax, amount_without_tax, tax_amount, purchaser_tax_no, purchaser_group_id, seller_name,"
                + " seller_sync_status, recog_image_status, recog_response_time, tax_invoice_id, recog_invoice_id,"
                + " auth_status) values (?, '3100', ?, '12345678901234567890', '20240105', 's', 1, 113, 100, 13,"
                + " '911100000000000001', ?, 'S', 1, 1, now(), 0, 0, 2)", id, "N" + id, id);
        // set is spliced raw into an UPDATE, for example "veri_status = 1" or "amount_without_tax
        // = null, check_code = null"; null keeps the inserted defaults.
        if (set != null) {
            jdbc.update("update pim_invoice_main set " + set + " where id = ?", id);
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> post(String op, Object... keyValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return rest.postForObject(API + "/invoice/operate/" + op, body, Map.class);
    }

    protected Map<String, Object> row(long id) {
        return jdbc.queryForMap("select * from pim_invoice_main where id = ?", id);
    }

    /** The history row of the operation (action_from) on the invoice. */
    protected Map<String, Object> history(long id, int actionFrom) {
        // queryForMap needs exactly one row and throws on zero or several, so each use also
        // asserts that the operation wrote a single history row.
        return jdbc.queryForMap("select * from pim_invoice_history where invoice_id = ? and action_from = ?", id, actionFrom);
    }

    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> standinList(String list) {
        // Fetches the JSON list the standin service recorded under the given path, such as
        // verify/invoices, notice/messages or logistics.
        return standin.getForObject(standinUrl + "/standin/" + list, List.class);
    }

    @SuppressWarnings("unchecked")
    private static String resultMessage(Map<String, Object> response, int i) {
        return (String) ((List<Map<String, Object>>) response.get("result")).get(i).get("message");
    }

    /**
     * Verify uploads the invoices to the verify service and marks them in verification; one
     * lacking its code and one already in verification fail, get history and one notice. Empty id
     * list and missing user refused.
     */
    @Test
    public void verify() throws Exception {
        long good = invoice(null);
        // Each variant breaks one precondition: a missing code, a verification already in
        // progress, or both the amount without tax and the check code missing.
        long noCode = invoice("invoice_code = null");
        long inVerify = invoice("veri_status = 1");
        long refused = invoice("amount_without_tax = null, check_code = null");
        // veriUserId is good's own id, so this batch's notice can be picked out by userId from all
        // the recorded notices.
        Map<String, Object> response = post("verify", "invoiceIds", Arrays.asList(good, noCode, inVerify, refused),
                "veriUserId", good, "veriUserName", "v", "userGroupId", 7);
        assertEquals(1, response.get("code"));
        assertEquals(4, response.get("totalNum"));
        assertEquals("查验校验失败：发票代码不能为空", history(noCode, 8).get("op_remark"));

        // The verification status of good is set asynchronously after the upload, hence the
        // polling.
        await(() -> Integer.valueOf(1).equals(row(good).get("veri_status")));
        Map<String, Object> uploaded = standinList("verify/invoices").stream().filter(m -> ("N" + good).equals(m.get("invoiceNo"))).findFirst().get();
        assertEquals(row(good).get("veri_invoice_id"), ((Number) uploaded.get("verifyId")).longValue());
        // The uploaded check code is the last six digits of the stored 12345678901234567890.
        assertEquals("567890", uploaded.get("checkCode"));
        assertEquals(good, ((Number) uploaded.get("operatorId")).longValue());
        assertEquals(0, row(noCode).get("veri_status"));

        await(() -> standinList("notice/messages").stream().anyMatch(m -> String.valueOf(good).equals(String.valueOf(m.get("userId")))));
        String content = standinList("notice/messages").stream().filter(m -> String.valueOf(good).equals(String.valueOf(m.get("userId"))))
                .findFirst().get().get("messageContent").toString();
        // The single notice names each failed invoice by number with its reason and leaves good
        // out.
        assertTrue(content, content.contains("N" + noCode + "]：发票代码不能为空") && content.contains("N" + inVerify + "]：查验中不能再发起")
                && content.contains("N" + refused + "]：发送查验失败：不含税金额与校验码不能都为空") && !content.contains("N" + good));
        assertEquals("发送查验失败：不含税金额与校验码不能都为空", history(refused, 8).get("op_remark"));
        assertEquals(0, row(refused).get("veri_status"));

        assertEquals(0, post("verify", "invoiceIds", Collections.emptyList(), "veriUserId", 5).get("code"));
        // Without veriUserId the call is refused with code 10001.
        assertEquals(10001, post("verify", "invoiceIds", Collections.singletonList(good)).get("code"));
    }

    /** Red flush of a coordinated invoice, then the seller (RabbitMQ), distribute and cooperate (SQS) sends. */
    @Test
    public void red() throws Exception {
        // seller_sync_status 3 is set so the seller update is published.
        long id = invoice("seller_sync_status = 3");
        String queue = "test.sellerState." + id;
        RabbitAdmin admin = new RabbitAdmin(rabbit.getConnectionFactory());
        // A per-invoice, non-durable, auto-deleting queue bound to topicExchange with routing key
        // updateInvoiceStateInfoQueue captures the seller message.
        admin.declareQueue(new Queue(queue, false, false, true));
        admin.declareBinding(BindingBuilder.bind(new Queue(queue)).to(new TopicExchange("topicExchange")).with("updateInvoiceStateInfoQueue"));

        Map<String, Object> response = post("red", "invoiceIds", Collections.singletonList(id), "redUserId", 5, "redRemark", "红冲");
        assertEquals(1, response.get("code"));
        assertEquals(1, response.get("successNum"));
        assertEquals(1, row(id).get("red_status"));
        assertNotNull(row(id).get("red_time"));
        assertEquals(1, history(id, 6).get("red_status"));
        assertEquals("红冲", history(id, 6).get("op_remark"));

        // Waits until outbound rows with send_status 1 exist for send_to 1, 2 and 3.
        await(() -> jdbc.queryForList("select send_to from pim_invoice_out_req where invoice_id = ? and send_status = 1",
                Integer.class, id).containsAll(Arrays.asList(1, 2, 3)));
        assertTrue(jdbc.queryForObject("select l.log_json from pim_invoice_log l join pim_invoice_out_req o on o.id = l.id"
                + " where o.invoice_id = ? and o.send_to = 2", String.class, id).contains("\"invoiceNo\":\"N" + id));
        // Blocks for up to 10 seconds waiting for the seller message.
        String seller = (String) rabbit.receiveAndConvert(queue, 10000);
        assertTrue(seller, seller.contains("N" + id));
        boolean cooperated = false;
        // One receive may miss the message, so up to five polls are made. The match needs the
        // number in the body and also in the invoiceNo attribute.
        for (int i = 0; i < 5 && !cooperated; i++) {
            cooperated = sqsService.receive("phx-ant-invoice-status-sync", true).stream()
                    .anyMatch(m -> m.body().contains("N" + id) && ("N" + id).equals(m.messageAttributes().get("invoiceNo").stringValue()));
        }
        assertTrue(cooperated);
        admin.deleteQueue(queue);
    }

    /** commonMultiDeal's batch codes: partly done (2), all refused (0, status already set), empty id list. */
    @Test
    public void batchResultCodes() {
        long id = invoice(null);
        // The same id is sent twice: the first red flush succeeds and the second finds the status
        // already set. This gives code 2 with totals 2, 1 and 1.
        Map<String, Object> response = post("red", "invoiceIds", Arrays.asList(id, id), "redUserId", 5);
        assertEquals(2, response.get("code"));
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(response.get("totalNum"), response.get("successNum"), response.get("failNum")));
        assertEquals("重复红冲操作", resultMessage(response, 1));

        // The invoice is already flushed, so every entry is refused: code 0 with message 失败.
        response = post("red", "invoiceIds", Collections.singletonList(id), "redUserId", 5);
        assertEquals(0, response.get("code"));
        assertEquals("失败", response.get("message"));

        // An empty list is refused before any batch runs, so no totals are returned.
        response = post("lose", "invoiceIds", Collections.emptyList(), "loseUserId", 5);
        assertEquals(0, response.get("code"));
        assertEquals("发票ID列表为空", response.get("message"));
        assertNull(response.get("totalNum"));
    }

    /** Retreat recomputes auth and compliance status and pushes to logistics; undo clears it; refused in auth. */
    @Test
    public void retreatAndUnRetreat() throws Exception {
        long id = invoice("recog_image_status = 3");
        Map<String, Object> response = post("retreat", "invoiceIds", Collections.singletonList(id), "retreatUserId", 5,
                "retreatRemark", "退回", "sellerViewImageFlag", 1);
        assertEquals(1, response.get("code"));
        Map<String, Object> row = row(id);
        // auth_status moves from the inserted 2 to 1, and compliance_status from 0 to 2; unRetreat
        // below brings them to 2 and 1.
        assertEquals(Arrays.asList(1, "退回", 1, 1, 2), Arrays.asList(row.get("retreat_status"), row.get("retreat_remark"),
                row.get("seller_view_image_flag"), row.get("auth_status"), row.get("compliance_status")));
        assertEquals(1, history(id, 16).get("retreat_status"));
        // The retreat adds one 发票退回 compliance entry, and unRetreat removes it.
        String compliance = "SELECT content FROM pim_invoice_compliance WHERE outer_from = 0 AND outer_id = ? ORDER BY seq_num";
        assertEquals(List.of("发票退回"), jdbc.queryForList(compliance, String.class, id));
        await(() -> jdbc.queryForList("SELECT l.log_json FROM pim_invoice_out_req o JOIN pim_invoice_log l ON l.id = o.id"
                + " WHERE o.invoice_id = ? AND o.send_to = 2", String.class, id).stream()
                .anyMatch(m -> m.contains("\"compliances\":[{") && m.contains("\"content\":\"发票退回\",\"exceptionType\":5")));
        // Two logistics pushes are expected for the invoice, keyed by its group id, which equals
        // the invoice id.
        assertEquals(2, standinList("logistics").stream().filter(p -> ("N" + id).equals(((Map<?, ?>) p.get("goods")).get("invoiceNo"))
                && String.valueOf(id).equals(String.valueOf(p.get("groupId")))).count());

        response = post("unRetreat", "invoiceIds", Collections.singletonList(id), "retreatUserId", 5, "retreatRemark", "撤回");
        assertEquals(1, response.get("code"));
        row = row(id);
        assertEquals(Arrays.asList(0, "撤回", 0, 2, 1), Arrays.asList(row.get("retreat_status"), row.get("retreat_remark"),
                row.get("seller_view_image_flag"), row.get("auth_status"), row.get("compliance_status")));
        assertEquals(0, history(id, 17).get("retreat_status"));
        assertEquals(List.of(), jdbc.queryForList(compliance, String.class, id));

        long inAuth = invoice("auth_status = 3");
        // With auth_status 3 the retreat is refused for that invoice.
        response = post("retreat", "invoiceIds", Collections.singletonList(inAuth), "retreatUserId", 5);
        assertEquals("认证中不可退票", resultMessage(response, 0));
        // a refused retreat recomputes nothing and goes to no logistics
        assertEquals(Arrays.asList(0, 0), Arrays.asList(row(inAuth).get("retreat_status"), row(inAuth).get("compliance_status")));
        assertEquals(0, standinList("logistics").stream().filter(p -> ("N" + inAuth).equals(((Map<?, ?>) p.get("goods")).get("invoiceNo"))).count());
    }

    /** Lose and undo; the remark goes to history only. */
    @Test
    public void loseAndUnLose() {
        long id = invoice(null);
        assertEquals(1, post("lose", "invoiceIds", Collections.singletonList(id), "loseUserId", 5, "loseRemark", "丢了").get("code"));
        assertEquals(1, row(id).get("lose_status"));
        // The remark lands only in history; there is no remark column asserted on the row.
        assertEquals("丢了", history(id, 14).get("op_remark"));
        assertEquals(1, post("unLose", "invoiceIds", Collections.singletonList(id), "loseUserId", 5).get("code"));
        assertEquals(0, row(id).get("lose_status"));
        assertEquals(0, history(id, 15).get("lose_status"));
    }

    /** Freeze and undo; a freeze remark over 100 characters is refused. */
    @Test
    public void freezeAndUnFreeze() {
        long id = invoice(null);
        Map<String, Object> response = post("freeze", "invoiceIds", Collections.singletonList(id), "freezeUserId", 5,
                "freezeRemark", String.join("", Collections.nCopies(101, "x")));
        assertEquals("冻结备注长度不能超过100", resultMessage(response, 0));
        assertEquals(0, row(id).get("freeze_status"));

        assertEquals(1, post("freeze", "invoiceIds", Collections.singletonList(id), "freezeUserId", 5, "freezeRemark", "冻").get("code"));
        assertEquals(1, row(id).get("freeze_status"));
        assertEquals(1, history(id, 9).get("freeze_status"));
        assertEquals(1, post("unFreeze", "invoiceIds", Collections.singletonList(id), "freezeUserId", 5).get("code"));
        assertEquals(0, row(id).get("freeze_status"));
        assertEquals(0, history(id, 10).get("freeze_status"));
    }

    /** Charge-up, then the auth-satisfy recompute under a group's "charged up" condition; bad status and period. */
    @Test
    public void chargeUp() {
        long id = invoice("tax_invoice_id = 1");
        // The group id equals the invoice id, so this config applies to the invoice. It checks one
        // condition, C09, which the later success turns auth_satisfy_status from 0 to 1.
        Map<String, Object> item = new HashMap<>();
        item.put("groupId", id);
        item.put("configItemCode", "AUTH_CONDITION");
        item.put("configContent", "{\"allAuthConditionList\":[{\"businessType\":\"DEFAULT\",\"authConditionList\":"
                + "[{\"checkedFlag\":\"YES\",\"condition\":\"C09\"}]}]}");
        standin.postForObject(standinUrl + "/standin/purconfig/configItem", item, Map.class);

        // 3 is not an accepted charge-up status.
        Map<String, Object> response = post("chargeUp", "invoiceIds", Collections.singletonList(id), "chargeUpUserId", 5, "chargeUpStatus", 3);
        assertEquals("记账状态取值不正确", resultMessage(response, 0));
        assertEquals(0, row(id).get("auth_satisfy_status"));
        // Month 13 makes 202413 an invalid period.
        response = post("chargeUp", "invoiceIds", Collections.singletonList(id), "chargeUpUserId", 5, "chargeUpStatus", 1,
                "chargeUpPeriod", "202413");
        assertEquals("记账所属期格式不正确", resultMessage(response, 0));

        response = post("chargeUp", "invoiceIds", Collections.singletonList(id), "chargeUpUserId", 5, "chargeUpStatus", 1,
                "chargeUpNo", "JZ1", "chargeUpPeriod", "202401");
        assertEquals(1, response.get("code"));
        Map<String, Object> row = row(id);
        assertEquals(Arrays.asList(1, "JZ1", "202401", 1), Arrays.asList(row.get("charge_up_status"), row.get("charge_up_no"),
                row.get("charge_up_period"), row.get("auth_satisfy_status")));
        assertEquals(1, history(id, 5).get("charge_up_status"));
    }

    /** Payment info through the payment status service; bad date and empty list refused. */
    @Test
    public void payment() {
        long id = invoice(null);
        Map<String, Object> response = post("payment", "invoiceIds", Collections.singletonList(id), "paymentUserId", 5,
                "paymentStatus", 1, "paymentDate", "20230229");
        assertEquals("付款日期格式不正确", resultMessage(response, 0));
        // Without ids or user the call gives code 0.
        assertEquals(0, post("payment", "invoiceIds", Collections.emptyList()).get("code"));

        response = post("payment", "invoiceIds", Collections.singletonList(id), "paymentUserId", 5, "paymentStatus", 1,
                "paymentNo", "FK1", "paymentDate", "20240229");
        assertEquals(1, response.get("code"));
        assertEquals(1, response.get("totalNum"));
        Map<String, Object> row = row(id);
        assertEquals(Arrays.asList(1, "FK1", "20240229"), Arrays.asList(row.get("payment_status"), row.get("payment_no"), row.get("payment_date")));
        assertNotNull(row.get("payment_time"));
        assertEquals(1, history(id, 5).get("payment_status"));
    }

    /** Sale confirmation. */
    @Test
    public void saleConfirm() {
        long id = invoice(null);
        Map<String, Object> response = post("saleConfirm", "invoiceIds", Collections.singletonList(id), "saleConfirmUserId", 5,
                "saleConfirmStatus", 2, "saleConfirmNo", "HX1", "saleConfirmPeriod", "202402");
        assertEquals(1, response.get("code"));
        Map<String, Object> row = row(id);
        assertEquals(Arrays.asList(2, "HX1", "202402"), Arrays.asList(row.get("sale_confirm_status"), row.get("sale_confirm_no"),
                row.get("sale_confirm_period")));
        assertEquals(2, history(id, 7).get("sale_confirm_status"));
    }

    /** Auth status is recalculated per invoice (a plain invoice cannot be authenticated); bad status refused. */
    @Test
    public void auth() {
        long special = invoice(null);
        long plain = invoice("invoice_type = 'c'");
        long canceled = invoice("status = 2");
        // special is a normal special invoice, plain has type c, and canceled has status 2; all
        // three are sent in one batch with auth status 4.
        Map<String, Object> response = post("auth", "invoiceIds", Arrays.asList(special, plain, canceled), "authRequestUserId", 5,
                "authStatus", 4, "authStyle", 1, "authUse", 1, "authBussiDate", "20240110", "authTaxPeriod", "202401",
                "authRequestTime", 1704844800000L, "authRequestUserName", "u");
        assertEquals(1, response.get("code"));
        Map<String, Object> row = row(special);
        assertEquals(Arrays.asList(4, 1, 1, "20240110", "202401", "u"), Arrays.asList(row.get("auth_status"), row.get("auth_style"),
                row.get("auth_use"), row.get("auth_bussi_date"), row.get("auth_tax_period"), row.get("auth_request_user_name")));
        assertNotNull(row.get("auth_request_time"));
        assertEquals(4, history(special, 1).get("auth_status"));
        // The plain invoice cannot be authenticated, so its status is recalculated to 1 instead of
        // the requested 4.
        assertEquals(1, row(plain).get("auth_status"));
        // 非正常发票认证成功记为认证异常
        assertEquals(6, row(canceled).get("auth_status"));

        // 9 is not an accepted auth status, so the per-invoice result carries the refusal.
        response = post("auth", "invoiceIds", Collections.singletonList(special), "authRequestUserId", 5, "authStatus", 9);
        assertEquals("认证状态取值不正确", resultMessage(response, 0));
    }
}
