package com.calnelor.phoenix.pim.service;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyDataOkFlagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimDataOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimWarnEnum;
import com.calnelor.phoenix.pim.common.enums.PimWarnResultEnum;
import com.calnelor.phoenix.pim.common.exception.PimCustomException;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceExtendEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class PimOperateService extends BaseService {
    private static final Logger logger = LoggerFactory.getLogger(PimOperateService.class);
    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    PimCommonService pimCommonService;
    @Autowired
    PimRedisUtil pimRedisUtil;
    @Autowired
    PimExternalService pimExternalService;
    /**
     * 修改比对结果。
     * <p>
     * 1.参数校验；
     * 2.校验是否有修改权限，否则返回无修改权限；
     * 3.获取发票主表记录，并判断是否存在；
     * 4.获取发票国税比对信息（查验信息未获取时再获取认证信息）及销方协同信息，并进行数据比对；
     * 5.若比对结果不一致，则返回数据错误；
     * 6.若比对结果一致，则更新数据比对标志，并添加操作历史记录信息。
     */
    @Transactional
    public MsPimInvoiceResponse modifyDataOkFlag(MsPimInvoiceModifyDataOkFlagRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // Checks run in this order and return the first failure. Nothing is read from the database
        // until all of them pass.
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if (!PimCommonTools.isEdit(request.getModifyUserId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        if (!PimCommonTools.isEdit(request.getInvoiceId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID不能为空");
        }
        if (request.getRecogInfo() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户录入信息不能为空");
        }
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // Ownership is checked by count first. The full row is loaded only after this passes.
        invoiceExample.or().andIdEqualTo(request.getInvoiceId()).andPurchaserOrgIdIn(request.getOrgIds());
        if (pimInvoiceMainDao.countByExample(invoiceExample) < 1) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(request.getInvoiceId());
        if (invoiceEntity == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("获取发票信息失败");
        }
        String invoiceCode = invoiceEntity.getInvoiceCode();
        String invoiceNo = invoiceEntity.getInvoiceNo();
        List<MsPimInvoiceCompareInfoRow> compareInfoList = new ArrayList<>(3);
        // Verification info is preferred. Authentication info is queried only when verification
        // returns nothing.
        MsPimInvoiceCompareInfoRow taxInfo = pimExternalService.getVerifyCompareInfo(invoiceCode, invoiceNo);
        if (taxInfo == null) {
            taxInfo = pimExternalService.getAuthCompareInfo(invoiceCode, invoiceNo);
        }
        if (taxInfo == null) {
            logger.info("发票比对结果修改--国税档信息未获取，invoiceId[{}]", request.getInvoiceId());
        } else {
            compareInfoList.add(taxInfo);
        }
        MsPimInvoiceCompareInfoRow sellerInfo = pimExternalService.getSellerCompareInfo(invoiceCode, invoiceNo);
        if (sellerInfo == null) {
            logger.info("发票比对结果修改--销方协同档信息未获取，invoiceId[{}]", request.getInvoiceId());
        } else {
            compareInfoList.add(sellerInfo);
        }
        // One source is enough. The request fails only when both the tax row and the seller row
        // are missing.
        if (CollectionUtils.isEmpty(compareInfoList)) {
            logger.info("发票比对结果修改--国税和销方信息均未获取，invoiceId[{}]", request.getInvoiceId());
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("国税和销方信息均获取失败");
        }
        // The user's input is compared against whichever rows were found, one or two.
        boolean compareResult = pimCommonService.compareInfo(request.getInvoiceId(), request.getRecogInfo(), compareInfoList);
        logger.info("发票比对结果修改--比对结果：compareResult[{}]", compareResult);
        if (!compareResult) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改失败:信息比对不一致!");
        }
        // A blank entity holding only the id and changed columns, so the selective update leaves
        // every other column as it is.
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setId(request.getInvoiceId());
        invoiceEntityU.setDataOkFlag(PimDataOkFlagEnum.SAME.code());
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        // When no row is updated, the method returns here and no history is written.
        if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改失败:无更新记录");
        }
        String opRemark = request.getModifyRemark();
        if (StringUtils.isBlank(opRemark)) {
            opRemark = "修改比对结果";
        }
        addOperateInvoiceHistory(request.getInvoiceId(), 4, 1,
                request.getModifyUserId(), request.getModifyUserName(), opRemark);
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 修改发票字段
     * <p>
     * 1.首先校验是否有修改权限，否则返回无权限
     * 2.发票已认证，进行提示处理
     * 3.发票代码和号码校验正确性，获取修改字段是否修改UNION发票代码和号码
     * 4.执行发票修改流程
     */
    @Transactional
    public MsPimInvoiceModifyResponse modify(MsPimInvoiceModifyRequest request) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();
        // 1.首先校验是否有修改权限
        PimInvoiceMainExtExample unionExample = new PimInvoiceMainExtExample();
        // Permission rule: the invoice id must belong to one of the request's purchaser
        // organizations. Otherwise no row is found.
        unionExample.or().andIdEqualTo(request.getInvoiceId()).andPurchaserOrgIdIn(request.getOrgIds());
        // Only these columns are loaded, so unionEntity carries just id, code, number, origin and
        // auth status.
        unionExample.addField("id").addField("invoice_code").addField("invoice_no").addField("invoice_orig").addField("auth_status");
        PimInvoiceMainEntity unionEntity = pimInvoiceMainDaoExt.selectOneByExample(unionExample);
        if (unionEntity == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        // 发票认证中，不可修改
        if (PimAuthStatusEnum.IN_AUTH.code().equals(unionEntity.getAuthStatus())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票认证中，不可修改");
        } else if (PimAuthStatusEnum.SUCCESS_AUTH.code().equals(unionEntity.getAuthStatus())) {
            // 发票已认证，需要根据doIfAuthedForA字段处理
            if (PimWarnResultEnum.WARN_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，提醒用户是否继续！invoiceId:{}", request.getInvoiceId());
                return response.code(PimWarnEnum.WARN_INVOICE_A.code()).message(PimWarnEnum.WARN_INVOICE_A.msg());
            } else if (PimWarnResultEnum.NOT_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                return response.code(ResultCode.DATA_IS_WRONG.code()).message("发票已认证，未执行修改");
            } else if (!PimWarnResultEnum.SURE_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                return response.code(ResultCode.PARAM_IS_INVALID.code()).message("发票已认证，参数[doIfAuthedForA]不能为空！");
            } else {
                logger.info("发票修改--A票已认证，用户选择继续执行！invoiceId:{}", request.getInvoiceId());
            }
        }
        List<MsPimInvoiceField> fieldList = request.getFields();
        if (CollectionUtils.isEmpty(fieldList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待修改字段不能为空");
        }
        // 2.参数校验
        String invoiceCode = null;
        String invoiceNo = null;
        PimInvoiceCustomDictEntity customDictEntity = null;
        for (MsPimInvoiceField field : fieldList) {
            customDictEntity = pimCommonService.getCustomDict(field.getFieldKey());
            // Every key needs a dictionary entry with modify flag 1. The first key that fails
            // rejects the whole request before anything is written.
            if (customDictEntity == null || customDictEntity.getModifyFlag() != 1) {
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("字段" + field.getFieldKey() + "未配置修改权限");
            }
            // If a key repeats, the last value wins.
            if ("invoiceCode".equals(field.getFieldKey())) {
                invoiceCode = field.getFieldValue();
            } else if ("invoiceNo".equals(field.getFieldKey())) {
                invoiceNo = field.getFieldValue();
            }
        }
        // Code and number must both be sent, even when unchanged.
        if (StringUtils.isBlank(invoiceCode) || StringUtils.isBlank(invoiceNo)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票号码和代码不能为空");
        }
        // 3.获取修改字段是否修改UNION发票代码和号码
        if (invoiceCode.equals(unionEntity.getInvoiceCode()) && invoiceNo.equals(unionEntity.getInvoiceNo())) {
            logger.info("发票修改--未修改代码或号码，invoiceId:[{}]", request.getInvoiceId());
            // 4.未修改UNION号码和代码
            return modifyWithoutCodeOrNo(unionEntity, fieldList, request);
        } else {
            logger.info("发票修改--修改了代码或号码，ACodeAndNo:[{}][{}],BCodeAndNo:[{}][{}]", unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo(),
                    invoiceCode, invoiceNo);
            //4.修改了UNION号码和代码
            return modifyWithCodeOrNo(unionEntity, request, invoiceCode, invoiceNo);
        }
    }

    /**
     * 发票修改流程-不修改代码或号码
     * <p>
     * 1.获取发票执行锁
     * 2.修改UNION表的字段信息
     * 3.添加操作历史
     * 4.发送识别同步MQ消息
     */
    private MsPimInvoiceModifyResponse modifyWithoutCodeOrNo(PimInvoiceMainEntity unionEntity, List<MsPimInvoiceField> fieldList,
                                                             MsPimInvoiceModifyRequest request) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();
        boolean modifyMain = false;
        boolean modifyExtend = false;
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        PimInvoiceExtendEntity invoiceExtendEntity = new PimInvoiceExtendEntity();
        PimInvoiceCustomDictEntity customDictEntity = null;
        for (MsPimInvoiceField field : fieldList) {
            customDictEntity = pimCommonService.getCustomDict(field.getFieldKey());
            // A main store flag of 0 routes the field to the main entity and 1 to the extend
            // entity. Any other value leaves the field unwritten. Values are set by field key, so
            // keys must match entity property names.
            if (customDictEntity.getMainStoreFlag() == 0) {
                modifyMain = true;
                PimBeanUtil.setObjectValue(invoiceEntity, field.getFieldValue(), field.getFieldKey());
            } else if (customDictEntity.getMainStoreFlag() == 1) {
                modifyExtend = true;
                PimBeanUtil.setObjectValue(invoiceExtendEntity, field.getFieldValue(), field.getFieldKey());
            }
        }
        // 1.获取发票执行锁
        String lockKey = pimRedisUtil.getInvoiceLockKey(unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo());
        String lockValue = UUID.randomUUID().toString();
        try {
            // A fresh UUID per call is this call's own lock value; the same value is passed again
            // on release. The key is built from the invoice code and number currently stored, so
            // concurrent modifications of the same invoice are serialized.
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 2, 5000L)) {
                logger.info("发票修改--获取执行锁成功，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                // 2.修改UNION表的字段信息
                if (modifyMain) {
                    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
                    invoiceExample.or().andIdEqualTo(request.getInvoiceId());
                    // The selective update writes only the properties set in the loop above. The
                    // match is by id alone because organization ownership was already checked in
                    // modify.
                    pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample);
                    logger.info("发票修改--修改主表信息执行完毕，invoiceId[{}],invoiceEntity[{}]", request.getInvoiceId(), invoiceEntity);
                }
                // 3.添加操作历史记录
                String opRemark = request.getModifyRemark();
                if (StringUtils.isBlank(opRemark)) {
                    opRemark = "发票修改";
                }
                // History and the sync message are produced while the lock is still held, and even
                // when only extend fields were sent.
                addOperateInvoiceHistory(request.getInvoiceId(), 4,
                        1, request.getModifyUserId(), request.getModifyUserName(), opRemark);
                // 4.发送识别同步MQ消息
                sendSyncRecognizeMQMsg(request.getInvoiceId());
            } else {
                logger.info("发票修改--获取执行锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("获取执行锁失败！");
            }
        } catch (Exception e) {
            // The cause is logged here because only a message is passed on in the new exception.
            logger.error("发票修改--获取执行锁或业务处理异常", e);
            throw new PimCustomException("发票修改--获取执行锁或业务处理异常");
        } finally {
            // The finally block runs on every path: after success, after the lock-failure return,
            // and after the exception is rethrown.
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            logger.info("发票修改--执行锁释放结束，lockKey[{}],lockValue[{}]", lockKey, lockValue);
        }
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

}
