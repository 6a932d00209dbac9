package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.CustomsExportBean;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyBizTagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyExtRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyExtRequestInvoices;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyOrgRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.StreamUtils;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.data.bo.InvoiceOperateProcessor;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimDownloadImagesCallable;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purconfig.client.util.CheckCustomFieldUtil;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.MSResponse;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.utils.JsonUtils;
import com.calnelor.xplatmq.rabbit.RabbitmqService;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Invoice operation service: download, organisation, business-tag and
 * extension-field modification handlers.
 */
@Service
public class PimOperateService extends BaseService{

    private static final Logger logger = LoggerFactory.getLogger(PimOperateService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    PimSettings pimSettings;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimConfigItemService pimConfigItemService;

    /**
     *海关发票自定义导出
     */
    @Transactional

    public MsCustomsPageResponse downloadCustomPgeExport(MsCustomsPageRequest request){
        MsCustomsPageResponse response = new MsCustomsPageResponse();
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        validBean.valid();

        //1、保存下载请求
        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        downloadEntity.setDownloadType(request.getDownloadType());
        downloadEntity.setDownloadSuffix("xlsx");
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(request.getDownloadGroupId());
        downloadEntity.setDownloadUserId(request.getDownloadUserId());
        downloadEntity.setDownloadUserName(request.getDownloadUserName());
        downloadEntity.setCreateTime(new Date());
        downloadEntity.setProcessStatus(0);//未开始
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("自定义导出Excel下载中");
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);
        if(pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1){
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        //2、消息中心--处理下载内容
        CustomsExportBean customsExportBean = new CustomsExportBean();
        customsExportBean.setDownloadEntity(downloadEntity);
        customsExportBean.setRequest(request);
        rabbitmqService.sendByTopicExchange("pim.customs.export.invoice.queue", JsonUtils.writeObjectToJson(customsExportBean));
        return response.code(MSResponse.OK).message("文件正在导出......导出结果请通过消息中心查看！");
    }

    /***发票影像下载***/
    @Transactional
    public MsPimInvoiceResponse downloadImages(MsPimInvoiceDownloadImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        if(request.getInvoiceIds() == null){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载发票ID不能为空");
        }
        if(request.getDownloadUserId() == null){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载用户ID不能为空");
        }
        if(request.getInvoiceIds().size() > pimSettings.getMaxDownloadImagsNum()){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载总数不能超过"+pimSettings.getMaxDownloadImagsNum());
        }
        //1、保存下载请求
        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        downloadEntity.setDownloadType(0);
        downloadEntity.setDownloadFileName(UUID.randomUUID().toString());
        downloadEntity.setDownloadSuffix("zip");
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(request.getDownloadGroupId());
        downloadEntity.setDownloadUserId(request.getDownloadUserId());
        downloadEntity.setDownloadUserName(request.getDownloadUserName());
        downloadEntity.setCreateTime(new Date());
        downloadEntity.setProcessStatus(0);//未开始
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("影像下载中");
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);
        if(pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1){
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        String downloadMsg = JSON.toJSONString(request);
        pimLogDBUtil.saveDownloadMsg(downloadEntity.getId(), downloadMsg);
        Callable<Boolean> downloadCallable = new PimDownloadImagesCallable(downloadEntity, request, pimQueryService);
        ThreadPoolManager.submitCustomL1(downloadCallable);
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return  response;
    }

    /*****权限组数据修改****/
    @Transactional
    public MsPimInvoiceResponse modifyOrg(MsPimInvoiceModifyOrgRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        //参数验证
        if(CollectionUtils.isEmpty(request.getOrgIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if(CollectionUtils.isEmpty(request.getInvoiceIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID列表不能为空");
        }
        if(!PimCommonTools.isEdit(request.getPurchaserOrgId()) && !PimCommonTools.isEdit(request.getSellerSupplierOrgId())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待修改组织ID非法");
        }
        if(!PimCommonTools.isEdit(request.getModifyUserId())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        //查询权限
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(request.getInvoiceIds())
                .andPurchaserOrgIdIn(request.getOrgIds());
        if(pimInvoiceMainDao.countByExample(invoiceExample) < 1){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        //修改
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        if(PimCommonTools.isEdit(request.getPurchaserOrgId())){
            invoiceEntityU.setPurchaserOrgId(request.getPurchaserOrgId());
        }
        if(PimCommonTools.isEdit(request.getSellerSupplierOrgId())){
            invoiceEntityU.setSellerSupplierOrgId(request.getSellerSupplierOrgId());
        }
        //修改信息
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        //修改信息
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1){
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改组织失败");
        }
        //修改历史
        String opRemark = request.getModifyRemark();
        if(StringUtils.isBlank(opRemark)){
            opRemark = "修改组织";
        }
        for(Long invoiceId:request.getInvoiceIds()){
            addOperateInvoiceHistory(invoiceId, 4, 1, request.getModifyUserId(), request.getModifyUserName(), opRemark);
        }
        //成功
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /*****自定义业务标签修改***/
    @Transactional
    public MsPimInvoiceResponse modifyBizTag(MsPimInvoiceModifyBizTagRequest request) {
        logger.info("modifyBizTag 发票拓展字段修改 request: {}", request);
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        //参数验证
        if(CollectionUtils.isEmpty(request.getOrgIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if(!PimCommonTools.isEdit(request.getModifyUserId())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        if(CommonUtils.isEmpty(request.getInvoiceIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID集合不能为空");
        }
        //查询权限
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(request.getInvoiceIds())
                .andPurchaserOrgIdIn(request.getOrgIds());
        if(pimInvoiceMainDao.countByExample(invoiceExample) < 1){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        try {
            List<String> values = Lists.newArrayList("", "", "");
            if (!CommonUtils.isEmpty(request.getBizTag1())) {
                values.set(0, request.getBizTag1());
            }
            if (!CommonUtils.isEmpty(request.getBizTag2())) {
                values.set(1, request.getBizTag2());
            }
            if (!CommonUtils.isEmpty(request.getBizTag3())) {
                values.set(2, request.getBizTag3());
            }
            CheckCustomFieldUtil.checkRecogCustomField(values, pimConfigItemService.getRecogCustomField(request.getUserGroupId()));
        }catch (Exception e){
            logger.error("自定义参数验证异常：{}", e.getMessage());
            response.setCode(ResultCode.PARAM_IS_INVALID.getCode());
            response.setMessage(CommonUtils.isEmpty(e.getMessage()) ? ResultCode.PARAM_IS_INVALID.getMessage() : e.getMessage());
            return response;
        }

        //修改
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setBizTag1(request.getBizTag1());
        invoiceEntityU.setBizTag2(request.getBizTag2());
        invoiceEntityU.setBizTag3(request.getBizTag3());
        //修改信息
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        //修改信息
        if(pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1){
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改自定义字段失败");
        }
        //修改历史
        String opRemark = request.getModifyRemark();
        if(StringUtils.isBlank(opRemark)){
            opRemark = "修改自定义字段";
        }
        for(Long invoiceId:request.getInvoiceIds()){
            addOperateInvoiceHistory(invoiceId, 4, 1, request.getModifyUserId(), request.getModifyUserName(), opRemark);
        }
        //成功
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    @Transactional
    public MsPimInvoiceOperateResponse modifyExt(MsPimInvoiceModifyExtRequest request){
        logger.info("##### modifyBizTag 发票自定义字段修改 request: {}", request);
        //验证参数
        MsPimInvoiceOperateResponse response = new MsPimInvoiceOperateResponse();
        //参数验证
        if(CollectionUtils.isEmpty(request.getOrgIds())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if(!PimCommonTools.isEdit(request.getModifyUserId())){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        List<MsPimInvoiceModifyExtRequestInvoices> invoices = request.getInvoices();
        if(CollectionUtils.isEmpty(invoices)){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待更新发票集合不能为空");
        }
        List<Long> invoiceIds = StreamUtils.map(invoices, MsPimInvoiceModifyExtRequestInvoices::getInvoiceId);
        //查询权限
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(invoiceIds)
                .andPurchaserOrgIdIn(request.getOrgIds());
        if(pimInvoiceMainDao.countByExample(invoiceExample) < 1){
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        //遍历处理
        InvoiceOperateProcessor operateProcessor = InvoiceOperateProcessor.buildModifyExtResult(invoices.size());
        Long modifyUserId = request.getModifyUserId();
        String modifyUserName = request.getModifyUserName();
        for(MsPimInvoiceModifyExtRequestInvoices invoice:request.getInvoices()){
            PimInvoiceMainEntity invoiceEntityU = buildInvoiceUpdateEntity(invoice, modifyUserId, modifyUserName);
            PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
            updateExample.createCriteria()
                    .andIdEqualTo(invoice.getInvoiceId())
                    .andPurchaserOrgIdIn(request.getOrgIds());
            int updateResult = pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, updateExample);
            operateProcessor.addOneModifyExtResult(invoice.getInvoiceId(), (updateResult == 1));
        }
        //返回结果
        return operateProcessor.toResponse();
    }

    /***创建发票更新实体***/
    private PimInvoiceMainEntity buildInvoiceUpdateEntity(MsPimInvoiceModifyExtRequestInvoices invoice, Long modifyUserId, String modifyUserName){
        //修改
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        //自定义字段
        invoiceEntityU.setExt1(invoice.getExt1());
        invoiceEntityU.setExt2(invoice.getExt2());
        //修改信息
        invoiceEntityU.setUpdateUserId(modifyUserId);
        invoiceEntityU.setUpdateUserName(modifyUserName);
        invoiceEntityU.setUpdateTime(new Date());
        return invoiceEntityU;
    }

    /***创建ID查询实体***/
    private PimInvoiceMainExample buildInvoiceIdUpdateExample(Long invoiceId){
        PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
        updateExample.createCriteria().andIdEqualTo(invoiceId);
        return updateExample;
    }

}
