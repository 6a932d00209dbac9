/*
 * Pushes one invoice to a logistics API as a goods record. The purchaser is the sender and the
 * seller is the receiver. triggerInvoiceToLogistics fetches a token, builds the URL and fills a
 * PushLogisticsBean from the invoice entity. It then calls sendToLogistics once, or twice when the
 * image status is 3, each time with a goods code from encryption. Only the sheet number and goods
 * code change between the two posts.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PushLogisticsBean;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.common.OpenapiTools;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.util.SecuritySHA1Utils;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 发票信息推送物流
 */
@Service
public class PimPushLogisticsService {

    private final static Logger log = LoggerFactory.getLogger(PimPushLogisticsService.class);


    /**
     * Supplies the token and the request headers that carry it; both are fetched once per invoice
     * and shared by every post for that invoice.
     */
    @Autowired
    OpenapiTools openapiTools;

    @Autowired
    private OpenapiSettings openapiSettings;

    @Autowired
    private RestTemplate restTemplate;


    /**
     * A null invoice is only logged and skipped, so callers get no error and nothing is sent.
     */
    public void triggerInvoiceToLogistics(PimInvoiceMainEntity invoiceEntity){
        if (invoiceEntity == null){
            log.info("发票信息推送物流发票对象为null");
            return;
        }
        log.info("发票信息推送物流执行开始invoiceNo:{},invoiceCode:{}",invoiceEntity.getInvoiceNo(),invoiceEntity.getInvoiceCode());
        Long purchaserGroupId = invoiceEntity.getPurchaserGroupId();
        String middleToken = openapiTools.queryMiddleToken();
        // The %s is the purchaser group ID. For group 1001, the path becomes
        // /api/1001/enterprise/v1/logistics/goods. A null group ID is formatted as the text
        // "null".
        String url = openapiSettings.getMiddleUrl() + "/api/%s/enterprise/v1/logistics/goods?appId=" + PimConstants.APPID;
        url = String.format(url,purchaserGroupId);
        log.info("获取中台推送物流的完整地址：{}",url);
        HttpHeaders httpHeaders = openapiTools.getHttpHeaders(middleToken);
        PushLogisticsBean pushlistics = new PushLogisticsBean();
        pushlistics.setAmountWithTax(invoiceEntity.getAmountWithTax());
        pushlistics.setAmountWithoutTax(invoiceEntity.getAmountWithoutTax());
        pushlistics.setTaxAmount(invoiceEntity.getTaxAmount());
        pushlistics.setBussinessNo(invoiceEntity.getBussinessNo());
        // Goods name, URL and the receiver's city, district, name and province are sent as empty
        // strings rather than left unset.
        pushlistics.setGoodsName("");
        pushlistics.setGoodsOrig(3);
        pushlistics.setGoodsType(2);
        pushlistics.setGoodsUrl("");
        pushlistics.setInvoiceCode(invoiceEntity.getInvoiceCode());
        pushlistics.setInvoiceNo(invoiceEntity.getInvoiceNo());
        pushlistics.setInvoiceType(invoiceEntity.getInvoiceType());
        //InvoiceUrl 发票电子文件地址含抵扣联 查询影像信息取发票影像，没有取抵扣联影像地址
        if (CommonUtils.isEmpty(invoiceEntity.getRecogInvoiceImageUrl())){
            pushlistics.setInvoiceUrl(invoiceEntity.getRecogDeductionImageUrl());
        }else {
            pushlistics.setInvoiceUrl(invoiceEntity.getRecogInvoiceImageUrl());
        }
        pushlistics.setPaperDrewDate(invoiceEntity.getPaperDrewDate());
        pushlistics.setPurchaserAddress(invoiceEntity.getPurchaserAddress());
        pushlistics.setPurchaserName(invoiceEntity.getPurchaserName());
        pushlistics.setPurchaserNo(invoiceEntity.getPurchaserNo());
        pushlistics.setPurchaserTaxNo(invoiceEntity.getPurchaserTaxNo());
        pushlistics.setPurchaserTel(invoiceEntity.getPurchaserTel());
        //ReceiverAddr 接收邮寄人地址：销方地址
        pushlistics.setReceiverAddr(invoiceEntity.getSellerAddress());
        pushlistics.setReceiverCity("");
        //ReceiverCompanyId 接收方公司ID：销方公司ID
        pushlistics.setReceiverCompanyId(invoiceEntity.getSellerCompanyId());
        //ReceiverCompanyName；接收方公司名称：发票中的销方公司名称
        pushlistics.setReceiverCompanyName(invoiceEntity.getSellerName());
        pushlistics.setReceiverDistrict("");
        //ReceiverGroupId 接收方集团ID：销方集团ID
        pushlistics.setReceiverGroupId(invoiceEntity.getSellerGroupId());
        pushlistics.setReceiverName("");
        //ReceiverOrgId 收取方组织机构ID：销方组织机构ID
        pushlistics.setReceiverOrgId(invoiceEntity.getSellerOrgId());
        pushlistics.setReceiverProvince("");
        pushlistics.setReceiverTaxNo(invoiceEntity.getSellerTaxNo());
        pushlistics.setReceiverTel(invoiceEntity.getSellerTel());
        pushlistics.setSellerAddress(invoiceEntity.getSellerAddress());
        pushlistics.setSellerName(invoiceEntity.getSellerName());
        pushlistics.setSellerNo(invoiceEntity.getSellerNo());
        pushlistics.setSellerTaxNo(invoiceEntity.getSellerTaxNo());
        pushlistics.setSellerTel(invoiceEntity.getSellerTel());
        // The sender fields mirror the purchaser, while the receiver and seller fields above both
        // come from the seller.
        pushlistics.setSenderCompanyId(invoiceEntity.getPurchaserCompanyId());
        pushlistics.setSenderCompanyName(invoiceEntity.getPurchaserName());
        pushlistics.setSenderGroupId(invoiceEntity.getPurchaserGroupId());
        pushlistics.setSenderOrgId(invoiceEntity.getPurchaserOrgId());
        pushlistics.setSenderRole(2);
        //SenderTaxNo;发件企业纳税人识别号：发票中的购方税号
        pushlistics.setSenderTaxNo(invoiceEntity.getPurchaserTaxNo());
        //影像状态为3时按联次1、2各推送一次，否则按影像状态推送一次
        String goodsCode = "";
        // The status is unboxed for this comparison, so a null image status throws here before any
        // request is sent.
        if (invoiceEntity.getRecogImageStatus() == 3){
            pushlistics.setInvoiceSheet(1);
            goodsCode = encryption(invoiceEntity,1);
            pushlistics.setGoodsCode(goodsCode);
            // The bean is serialized during this synchronous post, so changing the sheet and goods
            // code afterwards affects only the second request.
            sendToLogistics(pushlistics,url,httpHeaders,invoiceEntity);//发1次
            pushlistics.setInvoiceSheet(2);
            goodsCode= encryption(invoiceEntity,2);
            pushlistics.setGoodsCode(goodsCode);
            sendToLogistics(pushlistics,url,httpHeaders,invoiceEntity);//发1次
        }else {
            // The image status itself becomes the sheet number. For example, status 1 sends sheet
            // 1 with a code hashed from INV#code#no#1.
            pushlistics.setInvoiceSheet(invoiceEntity.getRecogImageStatus());
            goodsCode= encryption(invoiceEntity,invoiceEntity.getRecogImageStatus());
            pushlistics.setGoodsCode(goodsCode);
            sendToLogistics(pushlistics,url,httpHeaders,invoiceEntity);
        }
    }

    /**
     * Posts the bean with the given headers and reads the response as a Map only to log it. Any
     * exception is logged and swallowed. In the two-sheet case a failed first post does not stop
     * the second, and the caller never learns of a failure.
     */
    public void sendToLogistics(PushLogisticsBean pushlistics,String url,HttpHeaders httpHeaders,PimInvoiceMainEntity invoiceEntity){
        HttpEntity httpEntity = new HttpEntity<PushLogisticsBean>(pushlistics,httpHeaders);
        try{
            Map result = restTemplate.postForObject(url,httpEntity,Map.class);
            log.info("发票信息推送物流执行结束invoiceNo:{},invoiceCode:{},result:{}",invoiceEntity.getInvoiceNo(),invoiceEntity.getInvoiceCode(), JsonUtils.writeObjectToJson(result));
        }catch (Exception e){
            log.error("发票信息推送物流执行异常:{}",e);
        }
    }

    /**
     * Builds INV#<invoice code>#<invoice number>#<sheet> and hashes it. For example, code 044001,
     * number 12345678 and sheet 2 hash the text INV#044001#12345678#2. Each sheet of an invoice
     * therefore gets its own code.
     */
    public String encryption(PimInvoiceMainEntity invoiceEntity,Integer invoiceSheet){
        String originStr = "INV#"+invoiceEntity.getInvoiceCode()+"#"+invoiceEntity.getInvoiceNo()+"#"+invoiceSheet;
        String goodsCode = "";
        try {
            goodsCode = SecuritySHA1Utils.shaEncode(originStr);
        }catch (Exception e){
            log.info("发票信息推送物流加密算法异常:{}",e.getMessage());
        }
        return goodsCode;
    }
}
