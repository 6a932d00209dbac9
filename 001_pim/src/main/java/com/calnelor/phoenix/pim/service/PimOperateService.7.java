package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.client.model.MsModifyPaymentStatusTemplateModel;
import com.calnelor.phoenix.pim.client.model.MsModifyPaymentStatusTemplateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceUploadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceExtendEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimDownloadAttachImagesCallable;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.xplatframework.enums.ErrorCodeEnum;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.utils.JsonUtils;
import com.calnelor.xplatmq.rabbit.RabbitmqService;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Write-side operations on invoices: attachment image upload and soft delete, queued batch image
 * downloads, and handing payment-status imports to a message queue.
 */
@Service
public class PimOperateService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimOperateService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    private OssUtil ossUtil;

    /**
     * Builds an entity carrying only the id, with purchaser, seller, amount, recognition and
     * business fields reset to empty strings or zero. Match status goes back to NOT_MATCH rather
     * than a raw 0.
     */
    private PimInvoiceMainEntity getMainWithClearField(Long invoiceId) {
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setPurchaserName("");
        invoiceEntity.setPurchaserTaxNo("");
        invoiceEntity.setPurchaserGroupId(0L);
        invoiceEntity.setPurchaserCompanyId(0L);
        invoiceEntity.setPurchaserOrgId(0L);
        invoiceEntity.setPurchaserExternalCode("");
        invoiceEntity.setSellerName("");
        invoiceEntity.setSellerTaxNo("");
        invoiceEntity.setSellerGroupId(0L);
        invoiceEntity.setSellerCompanyId(0L);
        invoiceEntity.setSellerOrgId(0L);
        invoiceEntity.setSellerSupplierOrgId(0L);
        invoiceEntity.setSellerExternalCode("");
        invoiceEntity.setAmountWithoutTax(BigDecimal.ZERO);
        invoiceEntity.setTaxAmount(BigDecimal.ZERO);
        invoiceEntity.setAmountWithTax(BigDecimal.ZERO);
        invoiceEntity.setPaperDrewDate("");
        invoiceEntity.setMachineCode("");
        invoiceEntity.setCheckCode("");
        invoiceEntity.setCipherText("");
        invoiceEntity.setTitleOkFlag(0);
        invoiceEntity.setRecogStatus(0);
        invoiceEntity.setRecogImageStatus(0);
        invoiceEntity.setRecogInvoiceId(0L);
        invoiceEntity.setRecogUserName("");
        invoiceEntity.setBussinessId(0L);
        invoiceEntity.setBussinessNo("");
        // Uses the enum value so the reset state stays tied to MatchStatusEnum instead of an
        // assumed number.
        invoiceEntity.setMatchStatus(MatchStatusEnum.NOT_MATCH.value());
        invoiceEntity.setPurchaserAddress("");
        invoiceEntity.setPurchaserTel("");
        invoiceEntity.setPurchaserAddrTel("");
        invoiceEntity.setPurchaserBankName("");
        invoiceEntity.setPurchaserBankAccount("");
        invoiceEntity.setPurchaserBankNameAccount("");
        invoiceEntity.setSellerAddress("");
        invoiceEntity.setSellerTel("");
        invoiceEntity.setSellerAddrTel("");
        invoiceEntity.setSellerBankName("");
        invoiceEntity.setSellerBankAccount("");
        invoiceEntity.setSellerBankNameAccount("");
        invoiceEntity.setCashierName("");
        invoiceEntity.setCheckerName("");
        invoiceEntity.setInvoicerName("");
        invoiceEntity.setRecogDeductionImageUrl("");
        invoiceEntity.setRecogInvoiceImageUrl("");
        invoiceEntity.setRemark("");
        return invoiceEntity;
    }

    /**
     * Extension-table counterpart of getMainWithClearField: same id, with address, bank, signer,
     * province and recognition fields reset.
     */
    private PimInvoiceExtendEntity getExtendWithClearField(Long invoiceId) {
        PimInvoiceExtendEntity invoiceExtendEntity = new PimInvoiceExtendEntity();
        invoiceExtendEntity.setId(invoiceId);
        invoiceExtendEntity.setPurchaserAddress("");
        invoiceExtendEntity.setPurchaserTel("");
        invoiceExtendEntity.setPurchaserAddrTel("");
        invoiceExtendEntity.setPurchaserBankName("");
        invoiceExtendEntity.setPurchaserBankAccount("");
        invoiceExtendEntity.setPurchaserBankNameAccount("");
        invoiceExtendEntity.setSellerAddress("");
        invoiceExtendEntity.setSellerTel("");
        invoiceExtendEntity.setSellerAddrTel("");
        invoiceExtendEntity.setSellerBankName("");
        invoiceExtendEntity.setSellerBankAccount("");
        invoiceExtendEntity.setSellerBankNameAccount("");
        invoiceExtendEntity.setCashierName("");
        invoiceExtendEntity.setCheckerName("");
        invoiceExtendEntity.setInvoicerName("");
        invoiceExtendEntity.setProvinceCode(0);
        invoiceExtendEntity.setProvinceName("");
        invoiceExtendEntity.setRecogUserId(0L);
        invoiceExtendEntity.setRecogDeductionImageUrl("");
        invoiceExtendEntity.setRecogInvoiceImageUrl("");
        invoiceExtendEntity.setRemark("");
        return invoiceExtendEntity;
    }

    /**
     * Reloads the invoice and publishes it for recognition sync. It returns without sending, after
     * logging an error, when no columns can be derived or the invoice is not found.
     */
    private void sendSyncRecognizeMQMsg(Long invoiceId) {
        logger.info("发送影像识别同步消息--执行开始，invoiceId[{}]", invoiceId);
        PimInvoiceMainExtExample invoiceUnionExample = new PimInvoiceMainExtExample();
        // Only the columns named by MsPimInvoiceRow's fields are selected, converted from camel
        // case to column names. A field added to that class is picked up here automatically.
        List<String> paramFieldList = PimBeanUtil.getFieldNameList(MsPimInvoiceRow.class);
        List<String> fieldList = pimCommonService.switchCamelToDataList(paramFieldList);
        if(CollectionUtils.isEmpty(fieldList)) {
            logger.error("影像识别同步消息--发送失败,查询字段信息为空！invoiceId[{}]", invoiceId);
            return;
        }
        for(String filed : fieldList) {
            invoiceUnionExample.addField(filed);
        }
        invoiceUnionExample.or().andIdEqualTo(invoiceId);
        PimInvoiceMainEntity unionEntity = pimInvoiceMainDaoExt.selectOneByExample(invoiceUnionExample);
        if(unionEntity == null) {
            logger.error("影像识别同步消息--未查询到发票信息！invoiceId[{}]", invoiceId);
            return;
        }
        MsPimInvoiceSyncRecognizeRequest recognizeRequest = new MsPimInvoiceSyncRecognizeRequest();
        // Each message gets a fresh id from the generator and is tagged as coming from recognition
        // makeup.
        recognizeRequest.msgId(idGenerator.nextId()).reqFrom(PimOriginEnum.RECOGNIZE_MAKEUP.code());
        MsPimInvoiceSyncRecognizeMain invoiceMain = new MsPimInvoiceSyncRecognizeMain();
        PimBeanUtil.copyProperties(unionEntity, invoiceMain);
        recognizeRequest.setInvoiceMain(invoiceMain);
        String sendMsg = JSON.toJSONString(recognizeRequest);
        logger.info("影像识别修改补偿同步消息--发送MQ消息，sendMsg[{}]", sendMsg);
        rabbitmqService.sendByTopicExchange("pim.req.recognize.queue", sendMsg);
    }

    @Transactional
    public MsPimInvoiceResponse uploadAttachImages(MsPimInvoiceUploadAttachImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        PimValidBean validBean = new PimValidBean();
        // The "OK" string returned by valid() is the only passing result; any other text is sent
        // back as the error message.
        validBean.addField(new PimValidField("发票ID", request.getInvoiceId(), 1));
        validBean.addField(new PimValidField("影像来源", request.getImageFrom(), 1));
        validBean.addField(new PimValidField("影像地址", request.getImageUrl(), 1));
        validBean.addField(new PimValidField("上传人", request.getUploadUserId(), 1));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        String imgUrl = request.getImageUrl();
        // A value without an "http" prefix (which also covers "https") is treated as a storage key
        // and turned into a download URL. If that lookup fails, the request is rejected and
        // nothing is inserted.
        if(!imgUrl.startsWith("http")) {
            try {
                imgUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(imgUrl);
            } catch (Exception e) {
                logger.error("获取附件影像imgUrl异常,imgUrl[{}]", imgUrl, e);
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("获取附件影像imgUrl异常");
            }
        }

        PimInvoiceAttachImageEntity attachImageEntity = new PimInvoiceAttachImageEntity();
        // Row id and image id come from two separate generator calls, so they differ.
        attachImageEntity.setId(idGenerator.nextId());
        attachImageEntity.setInvoiceId(request.getInvoiceId());
        attachImageEntity.setImageId(idGenerator.nextId());
        attachImageEntity.setImageFrom(request.getImageFrom());
        attachImageEntity.setImageUrl(imgUrl);
        // Status 0 marks a live attachment; deleteAttachImages sets 1 instead of removing the row.
        attachImageEntity.setImageStatus(0);
        attachImageEntity.setCreateTime(new Date());
        attachImageEntity.setUpdateTime(new Date());
        attachImageEntity.setCreateUserId(request.getUploadUserId());
        attachImageEntity.setUpdateUserId(request.getUploadUserId());

        if(pimInvoiceAttachImageDao.insertSelective(attachImageEntity) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("新增影像附件失败");
        }
        // The result is the row id, not the image id; deleteAttachImages matches its imageIds
        // against this row id.
        response.setResult(String.valueOf(attachImageEntity.getId()));
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    @Transactional
    public MsPimInvoiceResponse deleteAttachImages(MsPimInvoiceDeleteAttachImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        List<Long> imageIdList = request.getImageIds();
        if(CollectionUtils.isEmpty(imageIdList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("影像ID列表不能为空");
        }

        PimInvoiceAttachImageExample attachImageExample = new PimInvoiceAttachImageExample();
        // The match is on row id, so callers must pass the ids returned by uploadAttachImages.
        attachImageExample.or().andIdIn(imageIdList);

        PimInvoiceAttachImageEntity attachImageEntityU = new PimInvoiceAttachImageEntity();
        attachImageEntityU.setImageStatus(1);
        attachImageEntityU.setUpdateUserId(request.getDeleteUserId());
        // This is a soft delete. It reports failure only when no row matched; if just some of the
        // ids exist, that still counts as success.
        if(pimInvoiceAttachImageDao.updateByExampleSelective(attachImageEntityU, attachImageExample) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("删除影像附件失败");
        }

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    @Transactional
    public MsPimInvoiceResponse downloadAttachImages(MsPimInvoiceDownloadAttachImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if(!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        List<Long> imageIdList = request.getImageIds();
        if(CollectionUtils.isEmpty(imageIdList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("影像ID列表不能为空");
        }

        // The download record is written first so the background task and the message center have
        // a row to track.
        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        // Type 3 marks this record as an attachment-image download.
        downloadEntity.setDownloadType(3);
        // A random UUID keeps generated archive names from colliding across requests.
        downloadEntity.setDownloadFileName(UUID.randomUUID().toString());
        downloadEntity.setDownloadSuffix("zip");
        // The URL starts out empty; the result is not available in this call.
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(request.getDownloadGroupId());
        downloadEntity.setDownloadUserId(request.getDownloadUserId());
        downloadEntity.setDownloadUserName(request.getDownloadUserName());
        downloadEntity.setCreateTime(new Date());
        downloadEntity.setProcessStatus(0);
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("影像附件下载中");
        // Allows up to 3 attempts, with none made yet.
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);

        if(pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }

        String downloadMsg = JSON.toJSONString(request);
        // The full request is stored under the download id so the job's input can be looked up
        // later.
        pimLogDBUtil.saveDownloadMsg(downloadEntity.getId(), downloadMsg);

        // The archive is built on a pool thread, so this method returns before any file exists.
        Callable<Boolean> downloadCallable = new PimDownloadAttachImagesCallable(downloadEntity, request, pimQueryService);
        ThreadPoolManager.submitCustomL1(downloadCallable);

        response.setCode(ResultCode.SUCCESS.getCode());
        // Success here means the job was queued, not that the download finished.
        response.setMessage("请移步页面右上角的消息中心，点击查看按钮下载文件!");
        return response;
    }

    /***
     * 下载付款状态修改模板
     */
    public MsModifyPaymentStatusTemplateResponse downloadModifyPaymentStatusTemplate() {
        MsModifyPaymentStatusTemplateResponse response = new MsModifyPaymentStatusTemplateResponse();
        try {
            List<MsModifyPaymentStatusTemplateModel> list = Lists.newArrayList();
            MsModifyPaymentStatusTemplateModel msExportTemplateModel = new MsModifyPaymentStatusTemplateModel();
            msExportTemplateModel.key("template/import/invoiceModifyPaymentStatusTemplate.xlsx").
                    fileDisplayName("付款状态修改模板.xlsx");
            list.add(msExportTemplateModel);
            return response.code(ResultCode.SUCCESS.getCode()).message("下载成功").result(list);
        } catch (Exception e) {
            logger.error("下载付款状态修改模板异常！！！",e);
            return response.code(ErrorCodeEnum.FAIL.code()).
                    message("下载付款状态修改模板异常："+e.getMessage());
        }
    }

    /***
     * 导入修改付款状态数据
     */
    public MsPimInvoiceResponse importModifyPaymentStatusData(MsImportModifyPaymentStatusDataRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        try {
            String sendMsg = JsonUtils.writeObjectToFastJson(request);
            // The consumer of this queue does the actual import; its results reach the user
            // through the message center.
            rabbitmqService.sendByTopicExchange("pim.invoice.paystatus.update.queue",sendMsg);
            logger.info("导入修改付款状态数据 RabbitMq发送 queueName:{}  sendMsg:{}", "pim.invoice.paystatus.update.queue",sendMsg);
            return response.code(ResultCode.SUCCESS.getCode()).message("文件上传成功，导入结果请通过消息中心查看！");
        }catch (Exception e){
            logger.error("导入修改付款状态数据异常：{}", e);
            return response.code(ErrorCodeEnum.FAIL.code()).
                    message("导入失败！请下载模板重试");
        }
    }
}
