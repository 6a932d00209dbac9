/*
 * Hosts three consumers on the topic exchange, each with a single consumer and failures routed to
 * mqErrorHandler. The first reads a JSON list of match beans, loads the matching invoice rows in
 * one query and triggers distribution through PimSyncCommonService for the invoices that qualify.
 * The second passes raw authorisation-status messages to PimOperateService.updateAuthSatisfy. The
 * third passes raw bill-export messages to BillsService.handleBillsExport. The consumers share no
 * state beyond the injected services.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.client.model.MsMatchBean;
import com.calnelor.phoenix.pim.common.enums.MatchTypeEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.BillsService;
import com.calnelor.phoenix.pim.service.PimOperateService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.purchaser.common.utils.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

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
 * 处理匹配、授权状态及单据导出队列消息
 */
@Component
public class HandleRabbitMqListener {
    private static final Logger log = LoggerFactory.getLogger(HandleRabbitMqListener.class);
    /**
     * Used only by the match consumer, which needs this DAO and the sync service for its batch
     * lookup and its distribution calls.
     */
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimOperateService pimOperateService;

    @Autowired
    BillsService billsService;

    /**
     * 发送匹配信息队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "send.match.invoice.queue", value = @Queue(value = "send.match.invoice.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void handleSendMatchInvoiceListener(Message message) {

        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("handleSendMatchInvoiceListener 监听消息体:{}", msg);
        // Parsing sits outside the try; malformed JSON and errors after this point both reach
        // mqErrorHandler.
        List<MsMatchBean> matchBeans = JsonUtils.writeJsonToListObject(msg, MsMatchBean.class);
        try {
            // The invoice ids of all beans are collected so that one IN query fetches every row,
            // rather than one query per bean. Duplicate ids in the list are passed on as they are.
            List<Long> invoiceIds = matchBeans.stream().map(r -> r.getInvoiceId()).collect(Collectors.toList());
            PimInvoiceMainExample example = new PimInvoiceMainExample();
            PimInvoiceMainExample.Criteria criteria = example.createCriteria();
            criteria.andIdIn(invoiceIds);
            List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(example);
            PimInvoiceMainEntity entity = null;
            // Each bean is matched against the fetched rows in memory. For example, with beans for
            // invoice ids 1, 2 and 3 and rows returned only for 1 and 3, only beans 1 and 3 reach
            // the match check. Two beans with the same id both find the same row, so each of them
            // is acted on.
            for (MsMatchBean bean : matchBeans) {
                // A bean whose invoice id has no row is skipped, and the loop goes on.
                entity = entityList.stream().filter(r -> r.getId().equals(bean.getInvoiceId())).findFirst().orElse(null);
                if (entity == null) {
                    continue;
                }
                // A bean triggers distribution when its match type is the force-match value,
                // whatever the row's status, or otherwise when the row's match status is
                // complete-match; any other pair is left untouched. The match type must be
                // non-null because equals is called on it. The row's status is read only when the
                // type is not force-match.
                if (bean.getMatchType().equals(MatchTypeEnum.FORCE_MATCH.getValue())
                 || entity.getMatchStatus().equals(MatchStatusEnum.COMPLETE_MATCH.value())) {
                    // Passes the bean's own match type and cooperate flag, with an empty string as
                    // the third argument. Each qualifying bean triggers its own call.
                    pimSyncCommonService.triggerMatchToDistribute(entity, bean.getMatchType(), "", bean.getCooperateFlag());
                }
            }
        } catch (Exception e) {
            // The error is printed and logged, then rethrown to mqErrorHandler.
            e.printStackTrace();
            log.info("handleSendMatchInvoiceListener 处理异常:{}", e.getMessage());
            throw e;
        }
    }

    /**
     * 处理授权状态队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "pim.deal.auth.satisfy.queue", value = @Queue(value = "pim.deal.auth.satisfy.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void handleDealAuthSatisfyListener(Message message) {

        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("handleDealAuthSatisfyListener监听消息体:{}", msg);
        try {
            // The raw JSON string is passed on unparsed. Failures are logged at warn level using
            // toString, then rethrown to mqErrorHandler.
            pimOperateService.updateAuthSatisfy(msg);
        } catch (Exception e){
            log.warn("handleDealAuthSatisfyListener异常：{}", e.toString());
            throw e;
        }
        // This line is reached only when updateAuthSatisfy returns normally, so it marks success.
        log.info("handleSendMatchInvoiceListener处理结束:{}", msg);
    }

    /**
     * 单据导出队列
     * @param message
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = "topic"),
            key =  "pim.bills.export.queue", value = @Queue(value = "pim.bills.export.queue")),
            concurrency = "1",
            autoStartup = "true",
            errorHandler = "mqErrorHandler"
    )
    public void handlePimBillsExportListener(Message message) {

        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("handlePimBillsExportListener监听消息体:{}", msg);
        try {
            // The raw message string goes to handleBillsExport. Errors are logged and rethrown to
            // mqErrorHandler, so the end-of-processing line below is written only on success.
            billsService.handleBillsExport(msg);
        } catch (Exception e){
            log.warn("handlePimBillsExportListener异常：{}", e.toString());
            throw e;
        }
        log.info("handlePimBillsExportListener处理结束:{}", msg);
    }
}
