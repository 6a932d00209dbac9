/*
 * Enters each RabbitMQ listener by publishing to its queue and the SQS listener by sending to
 * phoenix-pm-auth-statistics-result, then waits for the outcome in database columns, in the lists
 * on the server at standinUrl, or in messages on the it-bus-priority-high SQS queue. Rows come
 * from invoice() and insert() with fresh ids, and most tests add a near twin (other group, deleted
 * row, other company) that must stay untouched to prove the listener's filter. Malformed messages
 * are checked through the spied mqErrorHandler the listeners hand failures to, and the rows are
 * read afterwards to confirm nothing changed.
 */
package com.calnelor.phoenix.pim.async;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.alibaba.fastjson.JSON;
import com.calnelor.xplat.aws.sqs.SqsService;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import software.amazon.awssdk.services.sqs.model.Message;

/**
 * The RabbitMQ listeners and the SQS listener, entered by a message on their queue.
 */
public class QueueJobsTest extends AsyncJobsTestBase {

    private static final String MAIN = "pim_invoice_main";
    private static final String WARRANT = "pim_invoice_covering_warrant";

    /**
     * Used both to send the SQS input message and to read what pim published to the cooperation
     * queue.
     */
    @Autowired
    private SqsService sqs;

    /** The message of eventType about invoice number no that pim sent to the cooperation queue. */
    private Message sent(String eventType, String no) {
        // Polls up to ten times with receive's second argument set to true; a message is returned
        // only when both its eventType and businessNo attributes match, and the rest are skipped.
        for (int i = 0; i < 10; i++) {
            for (Message m : sqs.receive("it-bus-priority-high", true)) {
                if (eventType.equals(m.messageAttributes().get("eventType").stringValue())
                        && no.equals(m.messageAttributes().get("businessNo").stringValue())) {
                    return m;
                }
            }
        }
        // Ten polls with no match fail the test.
        throw new AssertionError("no " + eventType + " sent for " + no);
    }

    /** Waits until a failed message of queue reached the listeners' error handler. */
    private void failedOn(String queue) {
        // Mockito's timeout lets the verification wait up to 20 s for handleError to be called
        // with a message whose consumer queue is the given one; the other two arguments are not
        // checked.
        verify(mqErrorHandler, timeout(20000)).handleError(argThat(m -> queue.equals(m.getMessageProperties().getConsumerQueue())), any(), any());
    }

    /**
     * Reads the logged JSON of the invoice's successful distribution through the shared
     * out_req/log id; queryForObject throws unless exactly one such row exists.
     */
    private String outReqMsg(long invoice) {
        return jdbc.queryForObject("SELECT l.log_json FROM pim_invoice_out_req o JOIN pim_invoice_log l ON l.id = o.id"
                + " WHERE o.invoice_id = ? AND o.send_to = 2 AND o.send_status = 1", String.class, invoice);
    }

    @Test
    public void accountantVoucherChargesUpTheInvoicesOfTheGroupsBill() throws Exception {
        // Two bills share bill_no B + group but only one belongs to group; the voucher's reText
        // names that number, so only that bill and the invoice linked to it through pim_bill_rele
        // are expected to be charged up.
        long group = id();
        long invoice = invoice();
        long bill = insert("pim_bill", "group_id", group, "bill_no", "B" + group);
        long otherGroup = insert("pim_bill", "group_id", group + 1, "bill_no", "B" + group);
        insert("pim_bill_rele", "bill_id", bill, "invoice_id", invoice);
        send("openapi.pim.accept.accountant.queue", json("groupId", group, "accountantType", 1, "accountantInfos",
                asList(map("accountantNo", "V1", "chargeUpPeriod", "202401", "reText", "B" + group))));
        awaitCol("pim_bill", bill, "accountant_no", "V1");
        assertEquals("null", col("pim_bill", otherGroup, "accountant_no"));
        // charge_up_amount reads 0.00 although the message gives no amount.
        assertEquals("1 V1 202401 0.00", cols(MAIN, invoice, "charge_up_status, charge_up_no, charge_up_period, charge_up_amount"));
        assertEquals(1, count("pim_invoice_history WHERE invoice_id = ? AND action_from = 5 AND op_remark = ?",
                invoice, "会计凭证记账:V1"));
        // A truncated JSON body cannot be parsed and has to reach the error handler.
        send("openapi.pim.accept.accountant.queue", "{\"groupId\":");
        failedOn("openapi.pim.accept.accountant.queue");
    }

    @Test
    public void coveringWarrantSetsDeductionMonthOfTheGroupsPaymentBook() throws Exception {
        // The first entry names an unknown tax bill and changes nothing; the second updates only
        // the warrant in the message's group, setting both deduction_month and issuing_date.
        long group = id();
        long warrant = insert(WARRANT, "tax_bill_no", "T" + group, "group_id", group);
        long otherGroup = insert(WARRANT, "tax_bill_no", "T" + group, "group_id", group + 1);
        send("openapi.pim.accept.coveringWarrant.queue", json("groupId", group, "coveringWarrant", asList(
                map("taxBillNo", "unknown" + group, "deductionMonth", "202401"),
                map("taxBillNo", "T" + group, "deductionMonth", "202402", "issuingDate", "20240105"))));
        awaitCol(WARRANT, warrant, "deduction_month", "202402");
        assertEquals("20240105", col(WARRANT, warrant, "issuing_date"));
        assertEquals("null", col(WARRANT, otherGroup, "deduction_month"));
    }

    @Test
    public void warrantBillChargesUpThePaymentBook() throws Exception {
        // Only tax_bill_no and group are shared with the message; charge_up_status 1 marks the
        // warrant as charged up.
        long group = id();
        long warrant = insert(WARRANT, "tax_bill_no", "T" + group, "group_id", group);
        send("openapi.pim.accept.warrantBill.queue", json("groupId", group, "warrantBill",
                asList(map("taxBillNo", "T" + group, "accountantNo", "V2"))));
        awaitCol(WARRANT, warrant, "charge_up_status", "1");
    }

    @Test
    public void matchResultsAreDistributedWhenForcedOrComplete() throws Exception {
        // complete (match_status 2) and partial (1) are both sent with matchType 0, while forced
        // (also 1) is sent with matchType 1; only complete and forced are expected to be
        // distributed.
        long complete = invoice("match_status", 2);
        long partial = invoice("match_status", 1);
        long forced = invoice("match_status", 1);
        // SB1 is registered twice, yet originalBussinessNos is expected as [SB1, SB2], without the
        // repeat and in first-seen order.
        for (String no : asList("SB1", "SB2", "SB1")) {
            standin.postForObject(standinUrl + "/standin/matches", map("invoiceId", complete, "salesbillNo", no, "status", 0), Map.class);
        }
        // One message holds a JSON array with an entry per invoice.
        send("send.match.invoice.queue", JSON.toJSONString(asList(
                map("invoiceId", complete, "matchType", 0, "cooperateFlag", false),
                map("invoiceId", partial, "matchType", 0, "cooperateFlag", false),
                map("invoiceId", forced, "matchType", 1, "cooperateFlag", false))));
        await(() -> count("pim_invoice_out_req WHERE invoice_id = ?", forced) == 1);
        assertEquals(0, count("pim_invoice_out_req WHERE invoice_id = ?", partial));
        assertEquals(asList("SB1", "SB2"), JSON.parseObject(outReqMsg(complete)).getJSONArray("originalBussinessNos"));
        // The forced invoice also publishes a matchInvoiceMngtPush message on it-bus-priority-high
        // whose body keeps matchType 1.
        assertEquals("1", JSON.parseObject(sent("matchInvoiceMngtPush", "N" + forced).body()).getString("matchType"));
    }

    @Test
    public void authRuleChangeResetsScopeAndSatisfiesRuleByRule() throws Exception {
        // scope starts every invoice in the group under company 1 with a tax invoice id and
        // auth_satisfy_status 1; plus() appends its keys after scope and map() lets a later
        // duplicate key win, so an added auth_satisfy_status 0 replaces that 1.
        long group = id();
        Object[] scope = {"purchaser_group_id", group, "purchaser_company_id", 1L, "tax_invoice_id", 1L, "auth_satisfy_status", 1};
        long tagVerified = invoice(plus(scope, "business_tag", "TX", "veri_status", 2, "auth_satisfy_status", 0));
        long tagMatchedOnly = invoice(plus(scope, "business_tag", "TX", "match_status", 2));
        long matched = invoice(plus(scope, "match_status", 2, "auth_satisfy_status", 0));
        long unmatched = invoice(scope);
        long otherCompany = invoice(plus(scope, "purchaser_company_id", 2L, "match_status", 2, "auth_satisfy_status", 0));
        long authorised = invoice(plus(scope, "auth_status", 4));
        // operateRange 2 with inCompanyIds [1] limits the work to company 1; DEFAULT checks C05
        // and leaves C03 unchecked, while TX checks C03.
        send("pim.deal.auth.satisfy.queue", json("groupId", group, "operateRange", 2, "inCompanyIds", asList(1L),
                "allAuthConditionBean", map("allAuthConditionList", asList(
                        map("businessType", "DEFAULT", "authConditionList", asList(map("checkedFlag", "YES", "condition", "C05"),
                                map("checkedFlag", "NO", "condition", "C03"))),
                        map("businessType", "TX", "authConditionList", asList(map("checkedFlag", "YES", "condition", "C03")))))));
        // Results: matched goes 0 to 1 and unmatched 1 to 0; for TX, tagVerified (veri_status 2)
        // goes 0 to 1 and tagMatchedOnly (match_status 2) 1 to 0; otherCompany stays 0 outside the
        // company range; authorised (auth_status 4) keeps 1.
        awaitCol(MAIN, matched, "auth_satisfy_status", "1");
        assertEquals("1", col(MAIN, tagVerified, "auth_satisfy_status"));
        assertEquals("0", col(MAIN, tagMatchedOnly, "auth_satisfy_status"));
        assertEquals("0", col(MAIN, unmatched, "auth_satisfy_status"));
        assertEquals("0", col(MAIN, otherCompany, "auth_satisfy_status"));
        assertEquals("1", col(MAIN, authorised, "auth_satisfy_status"));
    }

    @Test
    public void businessStatusUpdatesByTypeAndChargeByNoOnlyMatchedInvoices() throws Exception {
        long group = id();
        String salesbillNo = "SB" + group;
        // The salesbill is registered with purchaser company 70, the same value invoice() gives
        // every row.
        standin.postForObject(standinUrl + "/standin/salesbills",
                map("salesbillNo", salesbillNo, "purchaserCompanyId", 70, "createTime", 1700000000000L), Map.class);
        long unmatched = invoice("purchaser_group_id", group, "bussiness_no", salesbillNo, "match_status", 1);
        long matched = invoice("purchaser_group_id", group, "bussiness_no", salesbillNo, "match_status", 2);
        long audited = invoice("purchaser_group_id", group);
        String queue = "openapi.pim.invoice.busines.status.update.req.queue";
        // Each of the two type 5 messages charges up only the invoice at match_status 2, so
        // unmatched stays at 0.
        for (long invoice : new long[] {unmatched, matched}) {
            send(queue, json("invoiceNo", "N" + invoice, "invoiceCode", "C5", "groupId", group, "businessType", 5,
                    "businessStatus", 1, "bussinessNo", salesbillNo, "chargeUpNo", "CU" + invoice, "businessDate", "202405"));
        }
        // The type 7 message has no invoice number; it names the salesbill by bussinessNo and sets
        // its payment status and date.
        send(queue, json("groupId", group, "businessType", 7, "businessStatus", 2, "bussinessNo", salesbillNo, "businessDate", "20240506"));
        send(queue, json("invoiceNo", "N" + audited, "invoiceCode", "C5", "groupId", group, "businessType", 1,
                "businessStatus", 2, "bussinessNo", "AU1"));
        // The audit message goes last and is the one awaited, and the checks after it assume the
        // earlier messages on the same queue are handled by then.
        awaitCol(MAIN, audited, "audit_status", "2");
        assertEquals("AU1", col(MAIN, audited, "bussiness_no"));
        // charge_up_no and charge_up_period come from the message's chargeUpNo and businessDate,
        // CU + matched and 202405.
        assertEquals("1 CU" + matched + " 202405 0.00", cols(MAIN, matched, "charge_up_status, charge_up_no, charge_up_period, charge_up_amount"));
        assertEquals("0", col(MAIN, unmatched, "charge_up_status"));
        // The salesbill list is fetched from the server and filtered by number; it shows the
        // matched invoice's charge-up and the type 7 payment status and date.
        Map<?, ?> salesbill = ((List<Map<?, ?>>) standin.getForObject(standinUrl + "/standin/salesbills", List.class)).stream()
                .filter(b -> salesbillNo.equals(b.get("salesbillNo"))).findFirst().get();
        assertEquals("1 CU" + matched + " 2 20240506", salesbill.get("chargeUpStatus") + " " + salesbill.get("chargeUpNo")
                + " " + salesbill.get("paymentStatus") + " " + salesbill.get("paymentDate"));
        // The fundplan message for the matched invoice carries the salesbill's createTime as its
        // salesbillCreateTime attribute, as text.
        assertEquals("1700000000000", sent("sendInvoiceToFundplan", "N" + matched).messageAttributes().get("salesbillCreateTime").stringValue());
        // distributed after commit
        await(() -> count("pim_invoice_out_req WHERE invoice_id = ? AND send_to = 2", audited) == 1);
    }

    @Test
    public void customFieldIsWrittenOnTheLiveInvoiceOnly() throws Exception {
        long group = id();
        // Both rows share number N + deleted, code C5, group and org 5; only live, not at status
        // 9, is written.
        long deleted = invoice("purchaser_group_id", group, "purchaser_org_id", 5L, "status", 9);
        long live = invoice("purchaser_group_id", group, "purchaser_org_id", 5L, "invoice_no", "N" + deleted);
        send("openapi.pim.customField.req.queue", json("invoiceNo", "N" + deleted, "invoiceCode", "C5", "orgIdList", asList(5L),
                "groupId", group, "customFieldType", "ext1", "customFieldValue", "V1", "businessNo", "BN", "userName", "U", "userId", 3));
        awaitCol(MAIN, live, "ext1", "V1");
        assertEquals("BN U 3", cols(MAIN, live, "bussiness_no, update_user_name, update_user_id"));
        assertEquals("null", col(MAIN, deleted, "ext1"));
        // only a custom field (extN) is written by name; another field fails to the error handler
        send("openapi.pim.customField.req.queue", json("invoiceNo", "N" + deleted, "invoiceCode", "C5", "orgIdList", asList(5L),
                "groupId", group, "customFieldType", "remark", "customFieldValue", "R"));
        failedOn("openapi.pim.customField.req.queue");
        assertEquals("null", col(MAIN, live, "remark"));
    }

    @Test
    public void turnOutIsWrittenOnTheLiveInvoiceOnly() throws Exception {
        // deleted and live share the number; only live, not at status 9, takes the turn-out
        // values.
        long deleted = invoice("status", 9);
        long live = invoice("invoice_no", "N" + deleted);
        send("openapi.pim.invoice.turnOut.req.queue", json("invoiceNo", "N" + deleted, "invoiceCode", "C5",
                "turnOutStatus", 1, "turnOutAmount", "12.34", "turnOutType", 2, "turnOutPeriod", "202403"));
        awaitCol(MAIN, live, "turn_out_status", "1");
        assertEquals("12.34 2 202403", cols(MAIN, live, "turn_out_amount, turn_out_type, turn_out_period"));
        assertEquals("null", col(MAIN, deleted, "turn_out_status"));
        // A non-numeric turnOutAmount makes the message fail, and live keeps turn_out_status 1
        // instead of taking 2.
        send("openapi.pim.invoice.turnOut.req.queue", json("invoiceNo", "N" + deleted, "invoiceCode", "C5",
                "turnOutStatus", 2, "turnOutAmount", "x"));
        failedOn("openapi.pim.invoice.turnOut.req.queue");
        assertEquals("1", col(MAIN, live, "turn_out_status"));
    }

    @Test
    public void authPlatformSigningAndCancellingResults() throws Exception {
        // The SQS body is a JSON array of invoices, and the progress status and change time travel
        // as message attributes.
        long signed = invoice("auth_status", 4);
        long cancelled = invoice("auth_status", 8);
        long unsigned = invoice("auth_status", 2);
        String queue = "phoenix-pm-auth-statistics-result";
        // With status 52, signed moves from auth_status 4 to 8, takes status 2, auth_bussi_date
        // from the first eight digits of the change time (20240315), auth_use 1 and
        // effective_tax_amount 8.50, and is then distributed.
        sqs.sendStrMsg(queue, JSON.toJSONString(asList(map("invoiceNo", "N" + signed, "invoiceCode", "C5",
                "invoiceStatus", "作废", "authRoute", "抵扣", "effectiveTaxAmount", "8.5"))),
                ImmutableMap.of("Dss-Progress-Status", "52", "Dss-Progress-Change-Time", "20240315101010"));
        awaitCol(MAIN, signed, "auth_status", "8");
        assertEquals("2 20240315 1 8.50", cols(MAIN, signed, "status, auth_bussi_date, auth_use, effective_tax_amount"));
        await(() -> count("pim_invoice_out_req WHERE invoice_id = ? AND send_to = 2", signed) == 1);

        // With status 42, cancelled moves from auth_status 8 back to 4 with auth_use 2 and amount
        // 0.00, while unsigned at auth_status 2 keeps its status and a null auth_use.
        sqs.sendStrMsg(queue, JSON.toJSONString(asList(
                map("invoiceNo", "N" + unsigned, "invoiceCode", "C5", "authRoute", "不抵扣", "effectiveTaxAmount", "0"),
                map("invoiceNo", "N" + cancelled, "invoiceCode", "C5", "authRoute", "不抵扣", "effectiveTaxAmount", "0"))),
                ImmutableMap.of("Dss-Progress-Status", "42"));
        awaitCol(MAIN, cancelled, "auth_status", "4");
        assertEquals("2 0.00", cols(MAIN, cancelled, "auth_use, effective_tax_amount"));
        assertEquals("2 null", col(MAIN, unsigned, "auth_status") + " " + col(MAIN, unsigned, "auth_use"));
    }
}
