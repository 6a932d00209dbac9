/*
 * Consumes auth statistics results from a queue and applies each listed invoice result to the
 * invoice pool. The progress-status header picks the branch. On sign completion, a matching
 * invoice is marked deduction success and gets its status, business date, auth use and effective
 * tax amount updated. On cancel completion, an invoice that is in deduction success is reverted to
 * auth success. In both branches, each successful row update reloads the invoice and hands it to
 * the sync service for distribution with AUTH origin. The method returns false when any exception
 * escapes processing and true otherwise.
 */
package com.calnelor.phoenix.pim.sqs;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.bean.PmAuthStatisticResult;
import com.calnelor.phoenix.pim.common.enums.DataTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimApplicationOfStatisticalStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthUseEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.sqs.BaseSQSListener;
import com.calnelor.xplat.aws.spring.annotation.SQSListener;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 发票认证中台返回结果
 */
@SQSListener(queueName = "phoenix-pm-auth-statistics-result",attributeAll = true)
public class PhoenixPmAuthStatisticResultListener extends BaseSQSListener {

    private static final Logger logger = LoggerFactory.getLogger(PhoenixPmAuthStatisticResultListener.class);

    @Autowired
    PimSyncCommonService pimSyncCommonService;
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Override
    public boolean onMessage(String messageId, Map headers, String messageBody) {
        logger.info("接收到发票认证中台返回结果SQS消息Id:{},消息头:{},消息体:{}", messageId,headers,messageBody);
        try {
            // A missing header leaves 0 here. A non-numeric header throws NumberFormatException,
            // which the outer catch turns into false.
            int processStatus = 0;
            if(headers.get("Dss-Progress-Status")!=null){
                processStatus = Integer.valueOf(headers.get("Dss-Progress-Status").toString());
            }

            if(PimApplicationOfStatisticalStatusEnum.SUCCESS_SIGN_APPLICATION_OF_STATISTICAL.code() == processStatus){
                logger.info("接收到发票认证中台返回结果SQS,签名完成,消息Id:{}", messageId);
                List<PmAuthStatisticResult> pmAuthStatisticResults
                        =  JSON.parseArray(messageBody, PmAuthStatisticResult.class);
                try {
                    // Items are handled in list order. An exception in any item stops the
                    // remaining items and the message returns false.
                    pmAuthStatisticResults.stream().forEach(statisticResult -> {
                    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
                    // The lookup uses invoice number and code and ignores deleted rows. An
                    // unknown invoice is skipped without failing the message.
                    invoiceExample.or().andInvoiceNoEqualTo(statisticResult.getInvoiceNo())
                            .andInvoiceCodeEqualTo(statisticResult.getInvoiceCode())
                            .andStatusNotEqualTo(PimStatusEnum.DELETED.code());
                    PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
                    if(null == invoiceEntity){
                        logger.info("接收到发票认证中台返回结果SQS,发票池没有原数据，无法更新认证状态,消息Id:{}", messageId);
                        // This return leaves only the current lambda call, so processing moves on
                        // to the next result in the list.
                        return;
                    }
                    //修改入参
                    PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
                    invoiceEntityU.setId(invoiceEntity.getId());
                    invoiceEntityU.setAuthStatus(PimAuthStatusEnum.DEDUCTION_SUCCESS.code());
                    // Status text is matched against each enum's message. Text that matches none
                    // leaves status null, so the stored status is kept.
                    String invoiceStatus = statisticResult.getInvoiceStatus();
                    if(PimStatusEnum.NORMAL.msg().equals(invoiceStatus)){
                        invoiceEntityU.setStatus(PimStatusEnum.NORMAL.code());
                    }else if(PimStatusEnum.CANCELED.msg().equals(invoiceStatus)){
                        invoiceEntityU.setStatus(PimStatusEnum.CANCELED.code());
                    }else if(PimStatusEnum.BE_RED.msg().equals(invoiceStatus)){
                        invoiceEntityU.setStatus(PimStatusEnum.BE_RED.code());
                    }else if(PimStatusEnum.LOSE_CONTROL.msg().equals(invoiceStatus)){
                        invoiceEntityU.setStatus(PimStatusEnum.LOSE_CONTROL.code());
                    }
                    // The change-time header must be present with at least eight characters.
                    // Otherwise a NullPointerException or StringIndexOutOfBoundsException aborts
                    // the message. Only the first eight characters are stored as the business
                    // date.
                    String processChangeTime =headers.get("Dss-Progress-Change-Time").toString();
                    processChangeTime  = processChangeTime.substring(0,8);
                    invoiceEntityU.setAuthBussiDate(processChangeTime);
                    invoiceEntityU.setAuthResponseTime(new Date());
                    invoiceEntityU.setUpdateTime(new Date());
                    invoiceEntityU.setCustomerNo(invoiceEntity.getCustomerNo());
                    // The auth route is matched by message text. An unknown route leaves auth use
                    // unchanged in the row.
                    if(PimAuthUseEnum.DEDUCTION.msg().equals(statisticResult.getAuthRoute())){
                        invoiceEntityU.setAuthUse(PimAuthUseEnum.DEDUCTION.code());
                    }else if(PimAuthUseEnum.NOT_DEDUCTION.msg().equals(statisticResult.getAuthRoute())){
                        invoiceEntityU.setAuthUse(PimAuthUseEnum.NOT_DEDUCTION.code());
                    }

                    // Any failure converting the amount stops this and all later items in the
                    // message.
                    invoiceEntityU.setEffectiveTaxAmount(new BigDecimal(statisticResult.getEffectiveTaxAmount()));
                    // Distribution runs only when a row was actually updated. The invoice is
                    // reloaded so the distributed entity carries the columns just written instead
                    // of the copy read before the update.
                    if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU) > 0) {
                        PimInvoiceMainEntity reloadedEntity = pimSyncCommonService.getInvoiceEntityById(invoiceEntity.getId());
                        pimSyncCommonService.triggerInvoiceToDistribute(reloadedEntity, PimOriginEnum.AUTH.code(),
                                DataTypeEnum.DEFAULT.code(), "", invoiceEntity.getCustomerNo());

                    }
                    });
                }catch (Exception e){
                    logger.error("接收到发票认证中台返回结果SQS,签名完成处理异常:{},消息id:{}",e.getMessage(), messageId);
                    return false;
                }
            }else if(PimApplicationOfStatisticalStatusEnum.SUCCESS_CANCEL_APPLICATION_OF_STATISTICAL.code() == processStatus){
                logger.info("接收到发票认证中台返回结果SQS,取消申请统计完成.消息Id:{}", messageId);
                List<PmAuthStatisticResult> pmAuthStatisticResults
                        =  JSON.parseArray(messageBody, PmAuthStatisticResult.class);
                try {
                    pmAuthStatisticResults.stream().forEach(statisticResult -> {
                        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
                        invoiceExample.or().andInvoiceNoEqualTo(statisticResult.getInvoiceNo())
                                .andInvoiceCodeEqualTo(statisticResult.getInvoiceCode())
                                .andStatusNotEqualTo(PimStatusEnum.DELETED.code());
                        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
                        if(null == invoiceEntity){
                            logger.info("接收到发票认证中台返回结果SQS,发票池没有原数据，无法更新认证状态.消息Id:{}", messageId);
                            return;
                        }
                        //修改入参
                        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
                        // Only invoices currently in deduction success are reverted. Others are
                        // neither updated nor redistributed, and this branch leaves status and
                        // business date untouched.
                        if(PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(invoiceEntity.getAuthStatus())) {
                            invoiceEntityU.setId(invoiceEntity.getId());
                            invoiceEntityU.setAuthStatus(PimAuthStatusEnum.SUCCESS_AUTH.code());
                            invoiceEntityU.setUpdateTime(new Date());
                            invoiceEntityU.setCustomerNo(invoiceEntity.getCustomerNo());
                            if(PimAuthUseEnum.DEDUCTION.msg().equals(statisticResult.getAuthRoute())){
                                invoiceEntityU.setAuthUse(PimAuthUseEnum.DEDUCTION.code());
                            }else if(PimAuthUseEnum.NOT_DEDUCTION.msg().equals(statisticResult.getAuthRoute())){
                                invoiceEntityU.setAuthUse(PimAuthUseEnum.NOT_DEDUCTION.code());
                            }
                            invoiceEntityU.setEffectiveTaxAmount(new BigDecimal(statisticResult.getEffectiveTaxAmount()));
                            if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU) > 0) {
                                PimInvoiceMainEntity reloadedEntity = pimSyncCommonService.getInvoiceEntityById(invoiceEntity.getId());
                                pimSyncCommonService.triggerInvoiceToDistribute(reloadedEntity,
                                        PimOriginEnum.AUTH.code(), DataTypeEnum.DEFAULT.code(), "",
                                        invoiceEntity.getCustomerNo());

                            }
                        }
                    });
                }catch (Exception e){
                    logger.error("接收到发票认证中台返回结果SQS,撤销统计完成处理异常:{},消息id:{}",e.getMessage(), messageId);
                    return false;
                }
            }
        } catch (Exception e) {
            // Catches failures outside the item loops, such as header parsing and a body that is
            // not a valid JSON array.
            logger.error("接收到发票认证中台返回结果SQS,处理出现异常:{},消息id:{}",e.getMessage(), messageId);
            return false;
        }
        // Also reached when the status matches neither branch, so such messages return true
        // without changing any invoice.
        logger.info("接收到发票认证中台返回结果SQS同步消息,处理结束.消息id:{}", messageId);
        return true;


    }
}
