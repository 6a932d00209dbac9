package com.calnelor.phoenix.pim.service;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.InvoiceExportBean;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomExportField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMatchRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaveCustomExportRequest;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomExportDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceHistoryDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.MSResponse;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.utils.JsonUtils;
import com.calnelor.xplatmq.rabbit.RabbitmqService;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Applies authentication and matching updates to invoices and records each change in the history.
 * It also saves, deletes and downloads the custom export field groups per page and user.
 */
@Service
public class PimOperateService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimOperateService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceHistoryDao pimInvoiceHistoryDao;

    @Autowired
    PimInvoiceCustomExportDao pimInvoiceCustomExportDao;

    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    RabbitmqService rabbitmqService;

    /**
     * Validates the request, updates the invoice's authentication fields and then writes a history
     * entry. A check that fails returns before anything is written.
     */
    @Transactional
    public MsPimInvoiceMultiResult auth(Long invoiceId, MsPimInvoiceAuthRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        // The invoice id is set first so that every return path, including failures, carries it.
        result.invoiceId(invoiceId);

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("认证状态", request.getAuthStatus(), 2, PimAuthStatusEnum.DEFAULT.code(), PimAuthStatusEnum.NOT_ALLOW.code(), PimAuthStatusEnum.PRE_AUTH.code(), PimAuthStatusEnum.IN_AUTH.code(), PimAuthStatusEnum.SUCCESS_AUTH.code(), PimAuthStatusEnum.FAIL_AUTH.code(), PimAuthStatusEnum.ABNORMAL_AUTH.code(), PimAuthStatusEnum.TRANSFER_OUT.code()));
        // Accepts only yyyyMMdd. Year 0000 is rejected and days are checked per month, with Feb 29
        // allowed only in leap years. For example, 20240229 passes and 20230229 fails.
        validBean.addField(new PimValidField("认证业务日期", request.getAuthBussiDate(), 4, "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));
        // Accepts only yyyyMM with month 01 to 12. For example, 202312 passes and 202313 fails.
        validBean.addField(new PimValidField("认证所属期", request.getAuthTaxPeriod(), 4, "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId);
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        if (invoiceEntity == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("查询的发票数据不存在");
        }

        // The user id is checked only after the invoice lookup, so a missing invoice is reported
        // ahead of a missing user.
        if (request.getAuthRequestUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }
        PimInvoiceMainEntity invoiceUpdate = new PimInvoiceMainEntity();

        logger.info("发票认证状态更新--计算前，invoiceId[{}],authStatus[{}]", invoiceId, request.getAuthStatus());
        // The stored status comes from the requested status combined with the current row, not
        // copied straight from the request.
        Integer calAuthStatus = pimCommonService.calculateAuthStatus(request.getAuthStatus(), invoiceEntity);
        logger.info("发票认证状态更新--计算后，invoiceId[{}],calAuthStatus[{}]", invoiceId, calAuthStatus);
        invoiceUpdate.setAuthStatus(calAuthStatus);
        invoiceUpdate.setAuthStyle(request.getAuthStyle());
        invoiceUpdate.setAuthSyncStatus(request.getAuthSyncStatus());
        if (request.getAuthUse() != null) {
            invoiceUpdate.setAuthUse(request.getAuthUse());
        }
        invoiceUpdate.setAuthBussiDate(request.getAuthBussiDate());
        invoiceUpdate.setAuthTaxPeriod(request.getAuthTaxPeriod());

        // A null, zero or negative epoch value leaves the field null, so the selective update
        // keeps the stored time.
        if (request.getAuthRequestTime() != null && request.getAuthRequestTime().compareTo(0L) > 0) {
            invoiceUpdate.setAuthRequestTime(new Date(request.getAuthRequestTime()));
        }
        if (request.getAuthResponseTime() != null && request.getAuthResponseTime().compareTo(0L) > 0) {
            invoiceUpdate.setAuthResponseTime(new Date(request.getAuthResponseTime()));
        }
        invoiceUpdate.setAuthRequestUserName(request.getAuthRequestUserName());
        // When zero rows are updated, the method returns without writing history.
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceUpdate, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        // History is written after the update because addOperateInvoiceHistory re-reads the row,
        // so the snapshot holds the new statuses.
        addOperateInvoiceHistory(invoiceId, 1, 1, request.getAuthRequestUserId(), request.getAuthRequestUserName(), request.getAuthRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * Overwrites the business id and number only when they are given; a blank number is ignored.
     * Match time is always set to now.
     */
    @Transactional
    public MsPimInvoiceMultiResult match(Long invoiceId, MsPimInvoiceMatchRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or().andIdEqualTo(invoiceId);
        PimInvoiceMainEntity invoiceQuery = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        if (invoiceQuery == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("查询的发票数据不存在");
        }
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        if (request.getBussinessId() != null) {
            invoiceEntity.setBussinessId(request.getBussinessId());
        }
        if (StringUtils.isNotBlank(request.getBussinessNo())) {
            invoiceEntity.setBussinessNo(request.getBussinessNo());
        }
        invoiceEntity.setMatchStatus(request.getMatchStatus());
        invoiceEntity.setMatchTime(new Date());

        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        // Runs after the update so the history snapshot reflects the new match status.
        addOperateInvoiceHistory(invoiceId, 3, 1, request.getMatchUserId(), request.getMatchUserName(), request.getMatchRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * Snapshots the invoice's current statuses into a new history row. The invoice must exist: a
     * missing id throws a NullPointerException at getId().
     */
    @Transactional
    public void addOperateInvoiceHistory(Long invoiceId, Integer actionFrom, Integer actionType,
                                          Long opUserId, String opUserName, String opRemark) {
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
        PimInvoiceHistoryEntity historyEntity = new PimInvoiceHistoryEntity();
        historyEntity.setId(idGenerator.nextId());
        historyEntity.setInvoiceId(invoiceEntity.getId());
        historyEntity.setActionFrom(actionFrom);
        historyEntity.setActionType(actionType);
        historyEntity.setStatus(invoiceEntity.getStatus());
        historyEntity.setRecogStatus(invoiceEntity.getRecogStatus());
        historyEntity.setComplianceStatus(invoiceEntity.getComplianceStatus());
        historyEntity.setAuthSyncStatus(invoiceEntity.getAuthSyncStatus());
        historyEntity.setVeriStatus(invoiceEntity.getVeriStatus());
        historyEntity.setAuthStatus(invoiceEntity.getAuthStatus());
        historyEntity.setRedStatus(invoiceEntity.getRedStatus());
        historyEntity.setRetreatStatus(invoiceEntity.getRetreatStatus());
        historyEntity.setChargeUpStatus(invoiceEntity.getChargeUpStatus());
        historyEntity.setSaleConfirmStatus(invoiceEntity.getSaleConfirmStatus());
        historyEntity.setPaymentStatus(invoiceEntity.getPaymentStatus());
        historyEntity.setFreezeStatus(invoiceEntity.getFreezeStatus());
        historyEntity.setLoseStatus(invoiceEntity.getLoseStatus());
        historyEntity.setOpTime(new Date());
        historyEntity.setOpUserId(opUserId);
        historyEntity.setOpUserName(opUserName);
        historyEntity.setOpRemark(opRemark);
        pimInvoiceHistoryDao.insertSelective(historyEntity);
        logger.info("新增发票操作记录执行完毕，historyEntity[{}]", historyEntity);
    }
    /**
	 * 页面自定义导出字段修改、保存
	 */
    @Transactional
    public MsPimInvoiceResponse saveCustomExport(MsPimInvoiceSaveCustomExportRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        List<MsPimInvoiceCustomExportField> fieldList = request.getFields();
        if (CollectionUtils.isEmpty(fieldList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("保存字段列表不能为空");
        }
        String dataCaseName = null;
        for (MsPimInvoiceCustomExportField field : fieldList) {
            // Only fields with readd flag 0 are checked against a database column. A null flag
            // throws on unboxing.
            if (field.getFieldReaddFlag() == 0) {
                try {
                    dataCaseName = pimCommonService.switchCamelToData(field.getFieldKey());
                } catch (Exception e) {
                    logger.error("转换数据库字段名异常！fieldKey[{}],dataCaseName[{}]", field.getFieldKey(), dataCaseName, e);
                }
                // One unmappable key rejects the whole request before any delete or insert.
                if (dataCaseName == null) {
                    return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("自定义字段[" + field.getFieldKey() + "]非法！");
                }
            }
        }
        // These checks come after the field-key loop, so an invalid key is reported ahead of a
        // missing page or user id.
        if (request.getPageId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("界面ID不能为空！");
        }
        if (request.getSaveUserId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("保存用户ID不能为空！");
        }

        PimInvoiceCustomExportEntity customExportEntity = new PimInvoiceCustomExportEntity();
        customExportEntity.setPageId(request.getPageId());
        customExportEntity.setUserId(request.getSaveUserId());
        customExportEntity.setUserName(request.getSaveUserName());
        customExportEntity.setGroupName(request.getSaveGroupName());
        customExportEntity.setCreateTime(new Date());
        // no group id (or 0) means a new group; otherwise the existing group is replaced
        if (request.getSaveGroupId() == null || request.getSaveGroupId() == 0L) {
            customExportEntity.setGroupId(idGenerator.nextId());
        } else {
            customExportEntity.setGroupId(request.getSaveGroupId());
            PimInvoiceCustomExportExample exportExample = new PimInvoiceCustomExportExample();
            exportExample.or().andPageIdEqualTo(request.getPageId()).andGroupIdEqualTo(request.getSaveGroupId()).andUserIdEqualTo(request.getSaveUserId());
            // The delete matches only the caller's rows for this page and group. The new rows are
            // inserted under the given group id whether or not anything was deleted.
            pimInvoiceCustomExportDao.deleteByExample(exportExample);
        }
        // One entity is reused for every row. This works because each per-field column is
        // reassigned on every pass and each row gets a fresh id.
        for (MsPimInvoiceCustomExportField field : fieldList) {
            customExportEntity.setId(idGenerator.nextId());
            customExportEntity.setFieldSelectedFlag(field.getFieldSelectedFlag());
            customExportEntity.setFieldReaddFlag(field.getFieldReaddFlag());
            customExportEntity.setFieldSortNum(field.getFieldSortNum());
            customExportEntity.setFieldKey(field.getFieldKey());
            customExportEntity.setFieldName(field.getFieldName());
            customExportEntity.setFieldFixedValue(field.getFieldFixedValue());
            customExportEntity.setFieldRemark(field.getFieldRemark());
            pimInvoiceCustomExportDao.insertSelective(customExportEntity);
        }

        // Returns the group id, new or reused, as a string so the caller can address the group
        // later.
        response.setResult(String.valueOf(customExportEntity.getGroupId()));
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }
    /**
	 * 页面自定义导出字段删除
	 */
    @Transactional
    public MsPimInvoiceResponse deleteCustomExport(MsPimInvoiceDeleteCustomExportRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (request.getPageId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("界面ID不能为空！");
        }
        if (request.getDeleteUserId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("删除用户ID不能为空！");
        }
        if (request.getDeleteGroupId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("删除自定义组ID不能为空！");
        }

        // The delete is scoped to page, group and user. Matching no rows still reports success.
        PimInvoiceCustomExportExample exportExampleDelete = new PimInvoiceCustomExportExample();
        exportExampleDelete.or().andPageIdEqualTo(request.getPageId()).andGroupIdEqualTo(request.getDeleteGroupId()).andUserIdEqualTo(request.getDeleteUserId());
        pimInvoiceCustomExportDao.deleteByExample(exportExampleDelete);

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }
    /**
	 * 页面自定义导出下载：保存下载记录并发送导出消息
	 */
    @Transactional
    public MsPimInvoiceResponse downloadCustomExport(MsPimInvoiceDownloadCustomExportRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        PimValidBean validBean = new PimValidBean();
        // Download type is checked against 1 and 2 here and again below.
        validBean.addField(new PimValidField("导出类型", request.getDownloadType(), 2, 1, 2));
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        List<Long> orgIds = request.getOrgIds();
        // A null or empty org list ends the request before any record is stored.
        if (CollectionUtils.isEmpty(orgIds)) {
            return response.code(0).message("没有导出权限");
        }
        if (request.getDownloadType() != 1 && request.getDownloadType() != 2) {
            return response.code(0).message("下载类型需为1或2");
        }
        if (request.getGroupId() == null) {
            return response.code(0).message("分组ID不能为空");
        }

        PimInvoiceDownloadEntity downloadEntity = new PimInvoiceDownloadEntity();
        downloadEntity.setId(idGenerator.nextId());
        downloadEntity.setDownloadType(request.getDownloadType());
        // Exports are always xlsx. The URL starts empty.
        downloadEntity.setDownloadSuffix("xlsx");
        downloadEntity.setDownloadUrl("");
        downloadEntity.setDownloadGroupId(request.getDownloadGroupId());
        downloadEntity.setDownloadUserId(request.getDownloadUserId());
        downloadEntity.setDownloadUserName(request.getDownloadUserName());
        downloadEntity.setCreateTime(new Date());
        downloadEntity.setProcessStatus(0);
        // Process time starts equal to create time. The retry count starts at 0 with tryNum 3.
        downloadEntity.setProcessTime(downloadEntity.getCreateTime());
        downloadEntity.setProcessRemark("自定义导出Excel下载中");
        downloadEntity.setTryNum(3);
        downloadEntity.setCurrentNum(0);

        // The record is stored before the message is sent, so a failed insert sends no message.
        if (pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }

        InvoiceExportBean invoiceExportBean = new InvoiceExportBean();
        invoiceExportBean.setDownloadEntity(downloadEntity);
        invoiceExportBean.setRequest(request);
        // The message carries the saved record, including its id, together with the original
        // request.
        rabbitmqService.sendByTopicExchange("pim.export.invoice.queue", JsonUtils.writeObjectToJson(invoiceExportBean));

        return response.code(MSResponse.OK).message("文件正在导出......导出结果请通过消息中心查看！");
    }

}
