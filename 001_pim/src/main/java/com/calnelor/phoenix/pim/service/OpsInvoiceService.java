/*
 * Serves an operations view of invoice main records: one method pages through invoices that match
 * a filter request and maps them to list rows, and the other re-publishes each matching invoice to
 * a message exchange once per requested send type. Both build a column-limited example. Both call
 * OpsOperationManagerHelpers to apply its default time span and then turn the request into
 * criteria, and both always exclude the DELETED status. Each counts before selecting: the count
 * decides the empty case, and in resend it also caps the batch at batchOpMaxNum before any row is
 * loaded.
 */
package com.calnelor.phoenix.pim.service;

import com.rabbitmq.client.MessageProperties;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsOpsInvoiceFiltersConditionRequest;
import com.calnelor.phoenix.pim.client.model.MsOpsInvoiceListRow;
import com.calnelor.phoenix.pim.client.model.MsOpsInvoiceQueryListResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.util.OpsOperationManagerHelpers;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purchaser.common.utils.BeanUtils;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class OpsInvoiceService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(OpsInvoiceService.class);

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    RabbitTemplate rabbitTemplate;

    @Autowired
    OpsOperationManagerHelpers opsOperationManagerHelpers;

    /**
     * Upper bound on how many matching invoices a single resend may touch, read from
     * pim.settings.batchOpMaxNum and set to 1000 when that property is absent.
     */
    @Value("${pim.settings.batchOpMaxNum:1000}")
    Integer batchOpMaxNum;

    public MsOpsInvoiceQueryListResponse opsInvoiceQuery(MsOpsInvoiceFiltersConditionRequest request) {

        logger.info("opsInvoiceQuery,请求参数：{}", request);

        MsOpsInvoiceQueryListResponse response = new MsOpsInvoiceQueryListResponse();

        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        // Limits the select to these columns, so the list rows are filled only from this subset.
        String[] fieldsStr = {
                "id","invoice_type","invoice_no","invoice_code",
                "status","create_time","create_user_name","update_user_name",
                "bussiness_no","purchaser_name","purchaser_tax_no","seller_name",
                "seller_tax_no","tax_rate","amount_without_tax","tax_amount","amount_with_tax",
                "paper_drew_date","machine_code","check_code",  "invoice_orig",
                "auth_sync_status","veri_status","auth_status","auth_style","auth_bussi_date",
                "auth_tax_period","red_status",
        };
        for (String filed : Arrays.asList(fieldsStr)) {
            example.addField(filed);
        }
        PimInvoiceMainExtExample.Criteria criteria = example.or();

        Integer pageNO = request.getPageNo();
        Integer pageSize = request.getPageSize();
        // Missing paging values fall back to page 1 and 20 rows; for example, page 3 with size 20
        // gives offset (3 - 1) * 20 = 40 and limit 20.
        pageNO = null == pageNO ? 1 : pageNO.intValue();
        pageSize = null == pageSize ? 20 : pageSize.intValue();

        example.setOffset((pageNO - 1) * pageSize);
        example.setLimit(pageSize);

        // Any exception while the helper adjusts the request or builds criteria ends the call with
        // a fail code and a condition-conversion message, before the database is touched.
        try {
            opsOperationManagerHelpers.setDefaultTimeSpan(request);

            opsOperationManagerHelpers.setCriteria(request, criteria);

            criteria.andStatusNotEqualTo(PimStatusEnum.DELETED.code());

            example.setOrderByClause("update_time desc");

        } catch (Exception e) {
            response.setCode(Response.Fail);
            response.setMessage("条件转换异常");
            return response;
        }

        // Counting first gives the pager its total; a zero total returns success without a result
        // list and skips the select.
        Long total = pimInvoiceMainDaoExt.countByExample(example);
        response.setTotal(total.intValue());
        if (total == 0) {
            response.setCode(ResultCode.SUCCESS.code());
            response.setMessage(ResultCode.SUCCESS.message());
            return response;
        }

        List<PimInvoiceMainEntity> pimInvoiceMainEntities = pimInvoiceMainDaoExt.selectByExample(example);

        List<MsOpsInvoiceListRow> invoiceListRows = new ArrayList<>();
        for (PimInvoiceMainEntity pimInvoiceMainEntity : pimInvoiceMainEntities) {
            invoiceListRows.add(BeanUtils.copyProperties(pimInvoiceMainEntity, MsOpsInvoiceListRow.class));
        }
        response.setResult(invoiceListRows);
        response.setCode(ResultCode.SUCCESS.code());
        response.setMessage(ResultCode.SUCCESS.message());

        return response;
    }

    /**
     * Requires at least one send type. No paging is set here, so the count check against
     * batchOpMaxNum is what bounds how many rows the select loads.
     */
    public MsPimInvoiceResponse opsInvoiceResend(MsOpsInvoiceFiltersConditionRequest request) {

        logger.info("opsInvoiceResend,请求参数：{}", request);

        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        if (CommonUtils.isEmpty(request.getSendType())) {
            response.setCode(ResultCode.PARAM_IS_BLANK.code());
            response.setMessage(ResultCode.PARAM_IS_BLANK.message());
            return response;
        }

        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        String[] fieldsStr = {
                "id","invoice_type","invoice_no","invoice_code","status",
                };
        for (String filed : Arrays.asList(fieldsStr)) {
            example.addField(filed);
        }
        PimInvoiceMainExtExample.Criteria criteria = example.or();

        try {
            opsOperationManagerHelpers.setDefaultTimeSpan(request);

            opsOperationManagerHelpers.setCriteria(request, criteria);

            criteria.andStatusNotEqualTo(PimStatusEnum.DELETED.code());

        } catch (Exception e) {
            response.setCode(Response.Fail);
            response.setMessage("条件转换异常");
            return response;
        }

        Long total = pimInvoiceMainDaoExt.countByExample(example);
        // A zero count and an empty select both answer DATA_NOT_FOUND; a count above the cap, e.g.
        // 1001 against the default 1000, fails and puts the limit in the message.
        if (total == 0) {
            response.setCode(ResultCode.DATA_NOT_FOUND.code());
            response.setMessage(ResultCode.DATA_NOT_FOUND.message());
            return response;
        }
        // 最大支持批量数量
        if(total > batchOpMaxNum){
            response.setCode(Response.Fail);
            response.setMessage(String.format("最多支持 【%s】 条数据批量操作",batchOpMaxNum));
            return response;
        }
        List<PimInvoiceMainEntity> list = pimInvoiceMainDaoExt.selectByExample(example);
        if(CommonUtils.isEmpty(list)){
            response.setCode(ResultCode.DATA_NOT_FOUND.code());
            response.setMessage(ResultCode.DATA_NOT_FOUND.message());
            return response;
        }

        List<Integer> sendTypes = request.getSendType();
        for(int i = 0; i < list.size(); i++){
            PimInvoiceMainEntity pimInvoiceMainEntity = list.get(i);
            // Each invoice is serialized once, and that same JSON body is sent once per send type,
            // so 3 invoices with send types [1, 2] publish 6 messages.
            String content = JsonUtils.writeObjectToJson(pimInvoiceMainEntity);
            for (Integer sendType : sendTypes) {
                logger.debug("##### opsInvoiceResend sendType:{}, id:{}", sendType, pimInvoiceMainEntity.getId());
                // The post-processor sets the send type as a header and marks the body as plain
                // text, so the copies of one invoice differ by that header.
                rabbitTemplate.convertAndSend("topicExchange", "pim.resend.invoice.queue", content, messag -> {
                    messag.getMessageProperties().setHeader("sendType", sendType);
                    messag.getMessageProperties().setContentType(MessageProperties.TEXT_PLAIN.getContentType());
                    return messag;
                });
            }
        }

        // Success is reported after every message has been handed to the template; an exception
        // from a send leaves the method instead of producing a response.
        response.setCode(Response.OK);
        response.setMessage("已重新下发！");

        return response;
    }
}
