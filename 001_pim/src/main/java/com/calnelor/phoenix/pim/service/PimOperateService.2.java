package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.pim.bean.BusinessStatusBean;
import com.calnelor.phoenix.pim.bean.MtcSalesbillBean;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.SalesbillClient;
import com.calnelor.phoenix.pim.client.model.MsCustomFieldAlterRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceChargeUpRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoicePaymentRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaleConfirmRequest;
import com.calnelor.phoenix.pim.common.enums.BusinessTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimChargeUpStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimPaymentStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSaleConfirmStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.transaction.TransactionalEventService;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.utils.JsonUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PimOperateService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimOperateService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    CooperationService cooperationService;

    @Autowired
    SalesbillClient salesbillClient;

    @Autowired
    MatchClient matchClient;

    @Autowired
    TransactionalEventService transactionalEventService;

    @Transactional
    public MsPimInvoiceMultiResult chargeUp(Long invoiceId,MsPimInvoiceChargeUpRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //入参校验
        PimValidBean bean = new PimValidBean();
        bean.addField(new PimValidField("记账备注",request.getChargeUpRemark(), 3,100));
        bean.addField(new PimValidField("记账状态",request.getChargeUpStatus(), 2,
                new Object[]{PimChargeUpStatusEnum.NOT_CHARGE_UP.code(), PimChargeUpStatusEnum.CHARGE_UP.code()}));
        bean.addField(new PimValidField("记账所属期",request.getChargeUpPeriod(), 4,"^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String message = bean.valid();
        if (! "OK".equals(message)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(message);
        }
        // 幂等性校验
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdEqualTo(invoiceId).andChargeUpStatusNotEqualTo(request.getChargeUpStatus());
        if (pimInvoiceMainDao.countByExample(example) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }
        //入参校验
        if(request.getChargeUpUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setChargeUpStatus(request.getChargeUpStatus());
        entity.setChargeUpNo(request.getChargeUpNo());
        entity.setChargeUpPeriod(request.getChargeUpPeriod());
        int updateCount = pimInvoiceMainDao.updateByExampleSelective(entity, example);
        if (updateCount < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //操作历史
        addOperateInvoiceHistory(invoiceId,5, 1,
                request.getChargeUpUserId(), request.getChargeUpUserName(), request.getChargeUpRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    @Transactional
    public MsPimInvoiceMultiResult customFieldAlter(Long invoiceId,MsCustomFieldAlterRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //入参校验
        PimValidBean bean = new PimValidBean();
        bean.addField(new PimValidField("",request.getCustomFieldValue(), 3,200));
        String message = bean.valid();
        if (! "OK".equals(message)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(message);
        }
        //入参校验
        if(request.getOperateUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        try {
            PimInvoiceMainEntity pimInvoiceMainEntity = new PimInvoiceMainEntity();
            Class cls = pimInvoiceMainEntity.getClass();
            Field field = cls.getDeclaredField(request.getCustomField());
            field.setAccessible(true);
            field.set(pimInvoiceMainEntity, request.getCustomFieldValue());
            pimInvoiceMainEntity.setId(invoiceId);
            pimInvoiceMainDao.updateByPrimaryKeySelective(pimInvoiceMainEntity);
        }catch (Exception e) {
            e.printStackTrace();
            return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
        }
        //操作历史
        if("ext21".equals(request.getCustomField())) {
            addOperateInvoiceHistory(invoiceId,20, 1,
                    request.getOperateUserId(), request.getOperateUserName(),"自定义字段修改");
        }

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }


    @Transactional
    public void outBusinesStatusUpdate(BusinessStatusBean businessStatusBean) throws Exception {
        logger.info("outBusinesStatusUpdate 入参:{}", businessStatusBean);
        int businessType = businessStatusBean.getBusinessType();

        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.or();

        if (!CommonUtils.isEmpty(businessStatusBean.getInvoiceNo()))
            criteria.andInvoiceNoEqualTo(businessStatusBean.getInvoiceNo());
        if (!CommonUtils.isEmpty(businessStatusBean.getInvoiceCode()))
            criteria.andInvoiceCodeEqualTo(businessStatusBean.getInvoiceCode());
        criteria.andPurchaserGroupIdEqualTo(businessStatusBean.getGroupId());
        criteria.andStatusNotEqualTo(9);
        if (BusinessTypeEnum.CHARGEBYNO.code().equals(businessType)) {
            if (!CommonUtils.isEmpty(businessStatusBean.getBussinessNo()))
                criteria.andBussinessNoEqualTo(businessStatusBean.getBussinessNo());
            criteria.andMatchStatusEqualTo(2);
        }
        List<PimInvoiceMainEntity> pimInvoiceEntities = pimInvoiceMainDao.selectByExample(example);
        if (!CommonUtils.isEmpty(pimInvoiceEntities)) {
            for (int i = 0; i < pimInvoiceEntities.size(); i++) {
                logger.info("outBusinesStatusUpdate 执行更新操作");
                PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceEntities.get(i);
                Long id = pimInvoiceEntity.getId();
                PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
                if (BusinessTypeEnum.AUDIT.code().equals(businessType)) {
                    entity.setAuditStatus(businessStatusBean.getBusinessStatus());
                    entity.setBussinessNo(businessStatusBean.getBussinessNo());
                } else if (BusinessTypeEnum.PAYMENT.code().equals(businessType)) {
                    entity.setPaymentStatus(businessStatusBean.getBusinessStatus());
                    entity.setPaymentNo(businessStatusBean.getBussinessNo());
                    entity.setPaperDrewDate(businessStatusBean.getBusinessDate());
                    entity.setPaymentTime(new Date());
                } else if (BusinessTypeEnum.SALECONFIRM.code().equals(businessType)) {
                    entity.setSaleConfirmStatus(businessStatusBean.getBusinessStatus());
                    entity.setSaleConfirmNo(businessStatusBean.getBussinessNo());
                    entity.setSaleConfirmPeriod(businessStatusBean.getBusinessDate());
                } else if (BusinessTypeEnum.CHARGE.code().equals(businessType)) {
                    entity.setChargeUpPerson(businessStatusBean.getChargeUpPerson());
                    entity.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                    entity.setChargeUpNo(businessStatusBean.getChargeUpNo());
                    entity.setChargeUpPeriod(businessStatusBean.getBusinessDate());
                    entity.setChargeUpAmount(new BigDecimal(businessStatusBean.getBusinessAmount()));
                } else if (BusinessTypeEnum.CHARGEBYNO.code().equals(businessType)) {
                    entity.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                    entity.setChargeUpNo(businessStatusBean.getChargeUpNo());
                    entity.setChargeUpPeriod(businessStatusBean.getBusinessDate());
                    entity.setChargeUpAmount(BigDecimal.ZERO);
                    try {
                        MsUpdateSalesbillChargeUpStatusRequest msUpdateSalesbillChargeUpStatusRequest = new MsUpdateSalesbillChargeUpStatusRequest();
                        msUpdateSalesbillChargeUpStatusRequest.setSalesBillNo(businessStatusBean.getBussinessNo());
                        msUpdateSalesbillChargeUpStatusRequest.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                        msUpdateSalesbillChargeUpStatusRequest.setGroupId(businessStatusBean.getGroupId());
                        msUpdateSalesbillChargeUpStatusRequest.setChargeUpNo(businessStatusBean.getChargeUpNo());
                        salesbillClient.updateSalesbillChargeUpStatus(msUpdateSalesbillChargeUpStatusRequest);
                    } catch (Exception e) {
                        logger.error("outBusinesStatusUpdate,更改业务单记账状态异常，salesbillNo:{},groupId:{}", businessStatusBean.getBussinessNo(), businessStatusBean.getGroupId());
                    }
                } else if (BusinessTypeEnum.REPORT.code().equals(businessType)) {
                    entity.setReportStatus(businessStatusBean.getBusinessStatus());
                    entity.setReportNo(businessStatusBean.getBussinessNo());
                    entity.setReportTime(new Date());
                } else if (BusinessTypeEnum.SIGNFOR.code().equals(businessType)) {
                    entity.setSignForStatus(businessStatusBean.getBusinessStatus());
                    entity.setSignForPeriod(businessStatusBean.getBusinessDate());
                }
                entity.setId(id);
                int result = pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
                //回推资金计划平台
                if (result == 1 && BusinessTypeEnum.CHARGEBYNO.code().equals(businessType)) {
                    MsResponse msResponse = matchClient.getSalesbillByNo(businessStatusBean.getBussinessNo(), pimInvoiceEntity.getPurchaserCompanyId());
                    if (ResultCode.SUCCESS.code().equals(msResponse.getCode())) {
                        String str = JsonUtils.writeObjectToJson(msResponse.getResult());
                        MtcSalesbillBean msResult = (MtcSalesbillBean) JsonUtils.writeJsonToObject(str, MtcSalesbillBean.class);
                        cooperationService.sendInvoiceToFundplan(id, String.valueOf(msResult.getCreateTime().getTime()));
                    }
                }

                //触发认证条件重算
                //触发协同下发
                transactionalEventService.callNewAsyncTxAfterCommit(() -> {
                    try {
                        pimSyncCommonService.triggerCalAuthSatisfyStatus(pimInvoiceEntity.getId());
                    } catch (Exception e) {
                        logger.warn("outBusinesStatusUpdate触发认证条件重算异常，{}", e.toString());
                    }
                    logger.info("outBusinesStatusUpdate 协同下发");
                    pimSyncCommonService.triggerInvoiceToDistribute(pimInvoiceMainDao.selectByPrimaryKey(pimInvoiceEntity.getId()), 0, "","","");
                });
            }
        }
    }

    @Transactional
    public MsPimInvoiceMultiResult payment(Long invoiceId,MsPimInvoicePaymentRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //入参校验
        PimValidBean bean = new PimValidBean();
        bean.addField(new PimValidField("付款备注",request.getPaymentRemark(), 3,100));
        bean.addField(new PimValidField("付款单号",request.getPaymentNo(), 3,50));
        bean.addField(new PimValidField("付款状态",request.getPaymentStatus(), 2,
                new Object[]{PimPaymentStatusEnum.NOT_PAYMENT.code(), PimPaymentStatusEnum.PART_PAYMENT.code(),
                        PimPaymentStatusEnum.PAYMENT.code()}));//支付状态类型校验
        bean.addField(new PimValidField("付款日期",request.getPaymentDate(), 4,
                "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));//付款日期校验
        String message = bean.valid();
        if (! "OK".equals(message)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(message);
        }
        // 幂等性校验
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdEqualTo(invoiceId).andPaymentStatusNotEqualTo(request.getPaymentStatus());
        if (pimInvoiceMainDao.countByExample(example) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }
        //入参校验
        if(request.getPaymentUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setPaymentStatus(request.getPaymentStatus());
        entity.setPaymentNo(request.getPaymentNo());
        entity.setPaymentDate(request.getPaymentDate());
        entity.setPaymentTime(new Date());
        int updateCount = pimInvoiceMainDao.updateByExampleSelective(entity, example);
        if (updateCount < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //操作历史
        addOperateInvoiceHistory(invoiceId,5, 1,
                request.getPaymentUserId(), request.getPaymentUserName(), request.getPaymentRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 核销信息
     */
    @Transactional
    public MsPimInvoiceMultiResult saleConfirm(Long invoiceId, MsPimInvoiceSaleConfirmRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //入参校验
        PimValidBean bean = new PimValidBean();
        bean.addField(new PimValidField("核销单号",request.getSaleConfirmNo(), 3,50));
        bean.addField(new PimValidField("核销状态",request.getSaleConfirmStatus(), 2,
                new Object[]{PimSaleConfirmStatusEnum.NOT_SALE_CONFIRM.code(), PimSaleConfirmStatusEnum.PART_SALE_CONFIRM.code(),
                        PimSaleConfirmStatusEnum.SALE_CONFIRM.code()}));//核销状态类型校验
        bean.addField(new PimValidField("核销所属期",request.getSaleConfirmPeriod(), 4,"^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String message = bean.valid();
        if (! "OK".equals(message)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(message);
        }

        // 幂等性校验
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andIdEqualTo(invoiceId).andSaleConfirmStatusNotEqualTo(request.getSaleConfirmStatus());
        if (pimInvoiceMainDao.countByExample(example) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }
        //入参校验
        if(request.getSaleConfirmUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setSaleConfirmStatus(request.getSaleConfirmStatus());
        entity.setSaleConfirmNo(request.getSaleConfirmNo());
        entity.setSaleConfirmPeriod(request.getSaleConfirmPeriod());
        int updateCount = pimInvoiceMainDao.updateByExampleSelective(entity, example);
        if (updateCount < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        //操作历史
        addOperateInvoiceHistory(invoiceId,7, 1,
                request.getSaleConfirmUserId(), request.getSaleConfirmUserName(), request.getSaleConfirmRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

}
