package com.calnelor.phoenix.pim.service;
import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;
import com.calnelor.phoenix.pim.bean.BusinessStatusBean;
import com.calnelor.phoenix.pim.bean.CustomFieldBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.bean.TurnOutBean;
import com.calnelor.phoenix.pim.client.SalesbillClient;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateTurnOutRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomFieldAlterRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDealIncomplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsUpdateEffectiveTaxAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateHangInfoRequest;
import com.calnelor.phoenix.pim.common.enums.PimHangStatus;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;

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
  PimInvoiceMainDaoExt pimInvoiceMainDaoExt;
  @Autowired
  PimInvoiceMainDao pimInvoiceMainDao;
  @Autowired
  SalesbillClient salesbillClient;


  @Transactional(rollbackFor = Exception.class)
  public void updatePaymentStatus(PimInvoiceMainEntity entity, Long userId, String userName, String batchNo) {

    final String opRemark = "修改付款状态";

    PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
    Date date = new Date();

    updateEntity.setId(entity.getId());
    updateEntity.setPaymentTime(date);
    updateEntity.setPaymentDate(entity.getPaymentDate());
    updateEntity.setPaymentStatus(entity.getPaymentStatus());
    updateEntity.setPaymentAmount(entity.getPaymentAmount());
    updateEntity.setPaymentBatchNo(batchNo);

    int result = pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
    logger.debug("##### 修改付款状态更新， 影响行数 为：{}",result);
    addOperateInvoiceHistory(updateEntity.getId(),4,1,userId,userName,opRemark);

  }

  /**
   * 更新挂起状态
   * @param entity 请求参数
   */
  @Transactional(rollbackFor = Exception.class)
  public void updatHangInfo(PimInvoiceBean entity){
    PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
    updateEntity.setId(entity.getId());
    updateEntity.setHangStatus(entity.getHangStatus());
    updateEntity.setHangRemark(entity.getHangRemark());
    updateEntity.setAuthTaxPeriod(entity.getAuthTaxPeriod());

    if(!CommonUtils.isEmpty(entity.getEffectiveTaxAmount())){
      updateEntity.setEffectiveTaxAmount(new BigDecimal(entity.getEffectiveTaxAmount()));
    }
    if(null!=entity.getAuthUse()){
      updateEntity.setAuthUse(entity.getAuthUse());
    }
    updateEntity.setUpdateTime(new Date());
    int result=pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
    logger.info("更新发票挂起状态，影响行数为：{}",result);
  }

  /**
   * 修改挂起信息
   * @param request 请求信息
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse updatHangInfo(MsUpdateHangInfoRequest request){
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if(CommonUtils.isEmpty(request.getOrgIdList())) {
      response.setCode(ResultCode.PERMISSION_NO_ACCESS.code());
      response.setMessage(ResultCode.PERMISSION_NO_ACCESS.message());
      return response;
    }


    if(CommonUtils.isEmpty(request.getInvoiceIds()) || null==request.getHangStatus()){
      response.setCode(ResultCode.PARAM_IS_BLANK.code());
      response.setMessage(ResultCode.PARAM_IS_BLANK.message());
      return response;
    }
    try {
      PimHangStatus.fromCode(request.getHangStatus());
    } catch (Exception e) {
      response.setCode(ResultCode.PARAM_IS_INVALID.code());
      response.setMessage(ResultCode.PARAM_IS_INVALID.message());
      return response;
    }
    int updateNums = pimInvoiceMainDaoExt.updateHangInfo(request.getHangStatus(),request.getHangRemark(),request.getInvoiceIds());
    logger.info("updateHangInfo DB update nums: {}", updateNums);
    response.setCode(ResultCode.SUCCESS.code());
    response.setMessage(ResultCode.SUCCESS.message());
    return response;
  }

  /**
   * 处理不合规发票
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceMultiResult dealIncompliance(Long invoiceId, MsPimInvoiceDealIncomplianceRequest request){
    MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
    result.invoiceId(invoiceId);
    // 限制长度
    PimValidBean validBean = new PimValidBean();
    validBean.addField(new PimValidField("处理备注", request.getWarnRemark(), 3, 200));
    String validResult = validBean.valid();
    if (!"OK".equals(validResult)) {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
    }
    // 判断重复状态更新
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    // 传参的状态
    Integer warnHandleStatus = request.getWarnStatus();
    invoiceExample.or()
            .andIdEqualTo(invoiceId)
            .andWarnHandleStatusEqualTo(warnHandleStatus);
    if (pimInvoiceMainDao.countByExample(invoiceExample) > 0) {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
    }
    // 校验用户ID
    if (request.getWarnUserId() == null)
    {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
    }
    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setWarnHandleStatus(warnHandleStatus);
    invoiceEntity.setWarnHandleRemark(request.getWarnRemark());
    invoiceExample = new PimInvoiceMainExample();
    invoiceExample.or()
            .andIdEqualTo(invoiceId)
            .andWarnHandleStatusNotEqualTo(warnHandleStatus);
    if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
    }
    addOperateInvoiceHistory(invoiceId,29,1, request.getWarnUserId(), request.getWarnUserName(),
            "".equals(request.getWarnRemark()) ?"不合规处理状态更新为"+warnHandleStatus:request.getWarnRemark());
    return result.code(ResultCode.SUCCESS.getCode()).message("成功");
  }

  /**
   * 更新有效税额
   * @param request 请求参数
   * @return 返回结果
   */
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse updateEffectiveTaxAmount(MsUpdateEffectiveTaxAmountRequest request){

    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    if(CommonUtils.isEmpty(request.getOrgIdList())) {
      response.setCode(ResultCode.PERMISSION_NO_ACCESS.code());
      response.setMessage(ResultCode.PERMISSION_NO_ACCESS.message());
      return response;
    }


    if(request.getId()==null){
      response.setCode(ResultCode.PARAM_IS_BLANK.code());
      response.setMessage(ResultCode.PARAM_IS_BLANK.message() + "，发票id为空");
      return response;
    }

    BigDecimal effectiveTaxAmount = new BigDecimal("0");

    try {
      effectiveTaxAmount = new BigDecimal(request.getEffectiveTaxAmount());
    }catch (Exception e){
      response.setCode(ResultCode.PARAM_IS_INVALID.code());
      response.setMessage(ResultCode.PARAM_IS_INVALID.message() + "，有效税额错误");
      return response;
    }

    PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
    entity.setId(request.getId());
    entity.setEffectiveTaxAmount(effectiveTaxAmount);
    entity.setUpdateUserId(request.getUpdateUserId());
    entity.setUpdateUserName(request.getUpdateUserName());
    entity.setUpdateTime(new Date());
    if(pimInvoiceMainDao.updateByPrimaryKeySelective(entity)>0){
      response.setCode(ResultCode.SUCCESS.code());
      response.setMessage(ResultCode.SUCCESS.message());
    }
    else{
      response.setCode(0);
      response.setMessage("失败");
    }

    return response;
  }

  @Transactional
  public void updateCustomField(CustomFieldBean customFieldBean) throws Exception {
    logger.info("updateCustomField 入参: {}", customFieldBean);
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
    criteria.andInvoiceNoEqualTo(customFieldBean.getInvoiceNo());
    criteria.andInvoiceCodeEqualTo(customFieldBean.getInvoiceCode());
    criteria.andPurchaserOrgIdIn(customFieldBean.getOrgIdList());
    criteria.andPurchaserGroupIdEqualTo(customFieldBean.getGroupId());
    criteria.andStatusNotEqualTo(9);

    PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
    logger.info("执行自定义字段更新操作, invoiceEntity{}", invoiceEntity);

    PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
    Class invoiceClass = entity.getClass();
    Field field = invoiceClass.getDeclaredField(customFieldBean.getCustomFieldType());
    field.setAccessible(true);
    field.set(entity, customFieldBean.getCustomFieldValue());

    entity.setBussinessNo(customFieldBean.getBusinessNo());
    entity.setUpdateTime(new Date());
    entity.setUpdateUserName(customFieldBean.getUserName());
    entity.setUpdateUserId(customFieldBean.getUserId());

    entity.setId(invoiceEntity.getId());
    pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
  }

  @Transactional
  public void updateTurnOut(TurnOutBean turnOutBean) throws Exception {
    logger.info("updateTurnOut 入参: {}", turnOutBean);
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
    criteria.andInvoiceNoEqualTo(turnOutBean.getInvoiceNo());
    criteria.andInvoiceCodeEqualTo(turnOutBean.getInvoiceCode());
    criteria.andStatusNotEqualTo(9);

    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setTurnOutStatus(turnOutBean.getTurnOutStatus());
    invoiceEntity.setTurnOutAmount(new BigDecimal(turnOutBean.getTurnOutAmount()));
    invoiceEntity.setTurnOutType(turnOutBean.getTurnOutType());
    invoiceEntity.setTurnOutPeriod(turnOutBean.getTurnOutPeriod());
    pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample);
    logger.info("updateTurnOut 结束");
  }

  @Transactional
  public MsPimInvoiceResponse batchUpdateTurnOut(MsBatchUpdateTurnOutRequest request) {
    MsPimInvoiceResponse response = new MsPimInvoiceResponse();
    List<Long> invoiceIds = request.getInvoiceIds();
    try {
      if (0 == request.getTurnOutStatus()) {
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setTurnOutStatus(0);
        entity.setTurnOutAmount(BigDecimal.ZERO);
        entity.setTurnOutPeriod("");
        entity.setTurnOutType(0);
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.createCriteria();
        criteria.andIdIn(request.getInvoiceIds());
        pimInvoiceMainDao.updateByExampleSelective(entity, example);
      } else {
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setTurnOutStatus(request.getTurnOutStatus());
        entity.setTurnOutType(request.getTurnOutType());
        entity.setTurnOutPeriod(DateUtils.getCurDateYYYYMMDD());
        if (1 < invoiceIds.size()) {
          PimInvoiceMainExample example = new PimInvoiceMainExample();
          PimInvoiceMainExample.Criteria criteria = example.createCriteria();
          criteria.andIdIn(invoiceIds);
          List<PimInvoiceMainEntity> entities = pimInvoiceMainDao.selectByExample(example);
          entities.stream().forEach(r -> {
            entity.setId(r.getId());
            entity.setTurnOutAmount(r.getTaxAmount());
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
          });
        } else if (1 == invoiceIds.size()) {
          entity.setId(invoiceIds.get(0));
          entity.setTurnOutAmount(new BigDecimal(request.getTurnOutAmount()));
          pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
        }
      }
    } catch (Exception e) {
      logger.error("批量更新进转出状态报错，{}", e);
      response.setCode(0);
      response.setMessage("批量更新进转出状态异常");
      return response;
    }
    response.setCode(ResultCode.SUCCESS.code());
    response.setMessage("批量更新进转出状态成功");
    return response;
  }

  @Transactional
  public void outBusinesStatusUpdateForPayment(BusinessStatusBean businessStatusBean) {
    logger.info("outBusinesStatusUpdateForPayment 入参:{}", businessStatusBean);
    MsUpdateSalesbillItemRequest request = new MsUpdateSalesbillItemRequest();
    request.setPaymentStatus(businessStatusBean.getBusinessStatus());
    request.setPaymentDate(businessStatusBean.getBusinessDate());
    request.setSalesbillNo(businessStatusBean.getBussinessNo());
    request.setPurchaserGroupId(businessStatusBean.getGroupId());
    try {
      MsResponse msResponse = salesbillClient.updateSalesbillItem(request);
      logger.info("outBusinesStatusUpdateForPayment 调用结束:{}", msResponse.getMessage());
    } catch (Exception e) {
      logger.info("outBusinesStatusUpdateForPayment 调用异常:{}", e);
    }
  }

  /**
   * int型字段修改
   * @param invoiceId 发票id
   * @param request 请求入参
   */
  @Transactional
  public MsPimInvoiceMultiResult integerFieldAlter(Long invoiceId, MsCustomFieldAlterRequest request){
    MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
    result.invoiceId(invoiceId);
    Integer value = null;
    try {
       value = Integer.parseInt(request.getCustomFieldValue());
    }catch (Exception e){
      logger.warn("integerFieldAlter转换参数为int型异常,{}", e);
      return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
    }
    if (request.getOperateUserId() == null)
    {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
    }
    try {
      PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
      Class invoiceClass = entity.getClass();
      Field field = invoiceClass.getDeclaredField(request.getCustomField());
      field.setAccessible(true);
      field.set(entity, value);
      entity.setId(invoiceId);
      pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
    }catch (Exception e){
      e.printStackTrace();
      return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
    }
    addOperateInvoiceHistory(invoiceId,21,1, request.getOperateUserId(), request.getOperateUserName(),"int型字段修改");
    return result.code(ResultCode.SUCCESS.getCode()).message("成功");
  }

  @Transactional
  public void saveBatch(List<PimInvoiceMainEntity> newEntities, String[] columns) {
    pimInvoiceMainDao.batchInsertSelective(newEntities, columns);
  }
}
