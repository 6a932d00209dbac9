/*
 * Consumes messages from eight queues on topicExchange, one consumer per queue, with failures
 * going to the mqErrorHandler bean. The six invoice sync queues differ only in the origin they
 * pass to syncReq, which records the request and its raw message and then hands both to
 * PimTimerService. The payment-status queue reads an uploaded Excel file and updates matched
 * invoices under one batch number. The resend queue passes the decoded invoice and a header value
 * to PimSyncCommonService.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.ImportModifyPaymentStatusBean;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimPaymentStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimHttpUtil;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceUnionEntity;
import com.calnelor.phoenix.pim.service.PimOperateService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimTimerService;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 发票同步请求（pim.req.*）、付款状态导入、发票重发队列消息
 */
@Component
public class PimSyncReqListener {
    private static final Logger log = LoggerFactory.getLogger(PimSyncReqListener.class);

    /**
     * Supplies request row ids and the batch number of a payment import.
     */
    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    @Autowired
    PimTimerService pimTimerService;

    @Autowired
    PimOperateService pimOperateService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    /**
     * Holds the cap on rows read from one payment-status file.
     */
    @Autowired
    PimSettings pimSettings;

    @Autowired
    OssUtil ossUtil;

    /**
     * Bean Validation validator applied to each imported row before any lookup.
     */
    @Autowired
    Validator validator;

    /**
     * Declares the queue and binds it to the topic exchange, using the queue name as routing key;
     * concurrency 1 handles this queue's messages one at a time.
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key = "pim.req.recognize.queue", value = @Queue(value = "pim.req.recognize.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void recognizeListener(Message message) {
        // The recognition origin applies only when the message carries no reqFrom; the other five
        // sync listeners work the same way with their own origin.
        syncReq(message, PimOriginEnum.RECOGNIZE);
    }

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key = "pim.req.auth.queue", value = @Queue(value = "pim.req.auth.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void authListener(Message message) {
        syncReq(message, PimOriginEnum.AUTH);
    }

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key = "pim.req.verify.queue", value = @Queue(value = "pim.req.verify.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void verifyListener(Message message) {
        syncReq(message, PimOriginEnum.VERIFY);
    }

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key = "pim.req.sellerDirect.queue", value = @Queue(value = "pim.req.sellerDirect.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void sellerDirectListener(Message message) {
        syncReq(message, PimOriginEnum.SELLER_DIRECT);
    }

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key = "pim.req.sellerExtract.queue", value = @Queue(value = "pim.req.sellerExtract.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void sellerExtractListener(Message message) {
        syncReq(message, PimOriginEnum.SELLER_EXTRACT);
    }

    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key = "pim.req.sellerManual.queue", value = @Queue(value = "pim.req.sellerManual.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void sellerManualListener(Message message) {
        syncReq(message, PimOriginEnum.SELLER_MANUAL);
    }

    /**
     * 记录同步请求（pim_invoice_in_req 及请求报文），再按来源处理；报文无 reqFrom 时取队列对应来源
     */
    private void syncReq(Message message, PimOriginEnum origin) {
        // The body is decoded as UTF-8, and the same text is logged, parsed and stored.
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("{}同步消息:{}", origin.msg(), msg);
        JSONObject json = JSON.parseObject(msg);
        // The message must carry an invoiceMain object, because invoiceCode and invoiceNo are read
        // from it without a null check.
        JSONObject main = json.getJSONObject("invoiceMain");
        // A nullable Integer lets an absent reqFrom fall back to the queue's origin code below.
        Integer reqFrom = json.getInteger("reqFrom");
        PimInvoiceInReqEntity reqEntity = new PimInvoiceInReqEntity();
        // One generated id keys both the request row and the stored raw message.
        reqEntity.setId(idGenerator.nextId());
        // msgId is copied as given and may be null.
        reqEntity.setReqMsgId(json.getLong("msgId"));
        reqEntity.setReqFrom(reqFrom == null ? origin.code() : reqFrom);
        reqEntity.setInvoiceCode(main.getString("invoiceCode"));
        reqEntity.setInvoiceNo(main.getString("invoiceNo"));
        // Every new request starts with process status 0 and current count 0.
        reqEntity.setProcessStatus(0);
        reqEntity.setCurrentNum(0);
        reqEntity.setCreateTime(new Date());
        // Both records are written before handling starts, so handleSyncReq receives an entity
        // whose row and message are already stored.
        pimSyncCommonService.saveReqEntity(reqEntity);
        pimLogDBUtil.saveInReqMsg(reqEntity.getId(), msg);
        pimTimerService.handleSyncReq(false, reqEntity, msg);
    }

    /**
     * 付款状态导入：uploadFileName 为已上传 Excel 的 OSS key，首行为表头，列依次为发票号码、发票代码、销方公司名称、付款日期、付款金额。
     * 付款金额小于含税金额为部分付款，否则为已付款；校验不通过或找不到发票的行跳过
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key = "pim.invoice.paystatus.update.queue", value = @Queue(value = "pim.invoice.paystatus.update.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void payStatusUpdateListener(Message message) throws Exception {
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("付款状态导入消息:{}", msg);
        MsImportModifyPaymentStatusDataRequest request = JSON.parseObject(msg, MsImportModifyPaymentStatusDataRequest.class);
        // One batch number per message, shared by every row updated in this import.
        String batchNo = String.valueOf(idGenerator.nextId());
        // DataFormatter returns each cell's displayed text, and an empty string for a missing
        // cell, so numbers and dates arrive as strings.
        DataFormatter formatter = new DataFormatter();
        int successNum = 0;
        // try-with-resources closes the workbook and the download stream even when a row throws;
        // WorkbookFactory accepts both xls and xlsx content.
        try (InputStream in = PimHttpUtil.getInputStreamByUrl(ossUtil.fileKeyToDownloadUrlViaPlatform(request.getUploadFileName()));
             Workbook workbook = WorkbookFactory.create(in)) {
            // Only the first sheet is read.
            Sheet sheet = workbook.getSheetAt(0);
            // getLastRowNum is zero-based and the header is row 0, so this caps data rows at the
            // setting. For example, last row 5000 with a cap of 1000 reads rows 1 to 1000.
            long lastRow = Math.min(sheet.getLastRowNum(), pimSettings.getMaxImportUpdatePayStatusNum());
            // Starts at 1 to skip the header row.
            for (int i = 1; i <= lastRow; i++) {
                Row row = sheet.getRow(i);
                // Rows never written in the sheet come back as null and are skipped.
                if (row == null) {
                    continue;
                }
                String[] cells = new String[5];
                for (int j = 0; j < 5; j++) {
                    cells[j] = formatter.formatCellValue(row.getCell(j)).trim();
                }
                // The constructor order follows the column order: number, code, seller name, date,
                // amount.
                ImportModifyPaymentStatusBean bean = new ImportModifyPaymentStatusBean(cells[0], cells[1], cells[2], cells[3], cells[4]);
                Set<ConstraintViolation<ImportModifyPaymentStatusBean>> violations = validator.validate(bean);
                if (!violations.isEmpty()) {
                    // i + 1 is the row number shown in Excel, where the header is row 1.
                    log.info("付款状态导入--第{}行校验失败:{}", i + 1, violations);
                    continue;
                }
                PimInvoiceMainExample example = new PimInvoiceMainExample();
                // Matches number and code together and excludes deleted invoices;
                // selectOneByExample takes the first row if several match.
                example.or().andInvoiceNoEqualTo(bean.getInvoiceNo()).andInvoiceCodeEqualTo(bean.getInvoiceCode()).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
                PimInvoiceMainEntity entity = pimInvoiceMainDao.selectOneByExample(example);
                if (entity == null) {
                    log.info("付款状态导入--第{}行发票不存在", i + 1);
                    continue;
                }
                // Text that BigDecimal cannot parse throws here and ends the whole import.
                BigDecimal amount = new BigDecimal(bean.getPaymentAmount());
                entity.setPaymentAmount(amount);
                entity.setPaymentDate(bean.getPaymentDate());
                // With an amount with tax of 100.00, paying 60 gives PART_PAYMENT, while paying
                // 100 or 120 gives PAYMENT.
                entity.setPaymentStatus(amount.compareTo(entity.getAmountWithTax()) < 0
                        ? PimPaymentStatusEnum.PART_PAYMENT.code() : PimPaymentStatusEnum.PAYMENT.code());
                // The shared batchNo groups every row of this file in the update.
                pimOperateService.updatePaymentStatus(entity, null, null, batchNo);
                successNum++;
            }
            // lastRow equals the number of data rows scanned, because rows 1 to lastRow were read.
            log.info("付款状态导入结束，batchNo[{}]，共{}行，成功{}行", batchNo, lastRow, successNum);
        }
    }

    /**
     * 发票重发：消息体为发票（id 等）的 JSON，消息头 sendType（1:销项；2:集成；3:协同产品线）
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key = "pim.resend.invoice.queue", value = @Queue(value = "pim.resend.invoice.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void resendInvoiceListener(Message message) {
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        // sendType is read from a message header and cast to Integer; without the header it is
        // null.
        Integer sendType = (Integer) message.getMessageProperties().getHeaders().get("sendType");
        log.info("发票重发消息:{}，sendType:{}", msg, sendType);
        pimSyncCommonService.opsAgainSendInvoiceInfo(JSON.parseObject(msg, PimInvoiceUnionEntity.class), sendType);
    }
}
