/*
 * Takes invoices pushed by an external interface and either queues them as new rows or updates
 * matching rows already stored. The org info for each distinct purchaser tax number is fetched
 * once, in parallel, before the loop. Each item is checked for exactly one owning org, its status
 * code is parsed, and the item is looked up by number, code and status. A missing invoice is built
 * and queued, and all queued invoices are inserted in one batch after the loop. A stored invoice
 * is fully overwritten if it came from the external interface, and otherwise has only its non-core
 * fields updated. Per-item results are collected by InvoiceOperateProcessor into the response.
 */
package com.calnelor.phoenix.pim.service;

import com.google.api.client.util.Lists;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.OrgQueryApi;
import com.calnelor.phoenix.pim.client.model.MsInvoiceUploadRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceUploadRequestItem;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResult;
import com.calnelor.phoenix.pim.common.enums.PimHangStatus;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.data.bo.InvoiceOperateProcessor;
import com.calnelor.phoenix.pim.data.bo.InvoiceUploadValueModifier;
import com.calnelor.phoenix.pim.data.bo.UserOrgInfo;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.phoenix.tools.enums.InvoiceSpecialFlagEnum;
import com.calnelor.phoenix.tools.enums.InvoiceTypeEnum;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.service.BaseService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 外部接口上传发票相关操作的Service
 */
@Service
public class PimOperateUploadService extends BaseService {
    private static final Logger log = LoggerFactory.getLogger(PimOperateUploadService.class);
    /**
     * Columns passed to saveBatch for the new rows. There are twenty of them, one for each field
     * that buildNewOne sets, so a field added there needs its column here as well to take part in
     * the insert.
     */
    private static final String[] INSERT_COLUMNS = {
        "id", "invoice_no", "invoice_code", "invoice_type",
        "invoice_orig", "special_invoice_flag", "status", "paper_drew_date",
        "purchaser_name", "purchaser_tax_no", "seller_name", "seller_tax_no",
        "tax_amount", "amount_with_tax", "amount_without_tax", "bussiness_no",
        "auth_status", "hang_status", "purchaser_org_id", "purchaser_group_id"};
    @Autowired
    private PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    private PimOperateService pimOperateService;
    @Autowired
    private IDGenerator idGenerator;
    @Autowired
    private OrgQueryApi orgQueryApi;

    /**
     * Existing invoices are updated immediately, one at a time. New ones are collected and
     * inserted in one batch after the loop, so their success results are built before the insert
     * runs. If the same new invoice appears twice in one request, only its last copy is queued.
     */
    public MsPimInvoiceOperateResponse externalDataUpload(MsInvoiceUploadRequest request) {
        final List<MsInvoiceUploadRequestItem> invoices = request.getInvoices();
        if (CollectionUtils.isEmpty(invoices)) {
            // A null list also takes this path, since CollectionUtils.isEmpty treats null as
            // empty.
            return new MsPimInvoiceOperateResponse().code(ResultCode.PARAM_NOT_COMPLETE.getCode()).message("发票不能为空");
        }
        InvoiceOperateProcessor operateProcessor = InvoiceOperateProcessor.buildUploadResult(invoices.size());
        // Tax numbers whose lookup failed have no key here, so map.get gives null and the item
        // fails with the no-org message.
        final Map<String, UserOrgInfo> orgInfoMap = getOrgInfoMap(invoices);
        List<PimInvoiceMainEntity> newEntities = Lists.newArrayList();

        for (MsInvoiceUploadRequestItem invoice : request.getInvoices()) {
            final MsPimInvoiceOperateResult responseResult = resolveSingleInvoice(invoice, orgInfoMap.get(invoice.getPurchaserTaxNo()), newEntities);
            operateProcessor.add(responseResult);
        }
        if (CollectionUtils.isNotEmpty(newEntities)) {
            // The batch insert is outside the per-item try, so an insert failure propagates out of
            // this method even though success results were already recorded for the queued
            // invoices.
            pimOperateService.saveBatch(newEntities, INSERT_COLUMNS);
        }

        return operateProcessor.toResponse();
    }

    /**
     * 处理外部接口发来的单条发票信息。
     *
     * @param requestInvoice 外部接口发来的单条发票信息
     * @return 单条发票的处理结果
     */
    private MsPimInvoiceOperateResult resolveSingleInvoice(
        MsInvoiceUploadRequestItem requestInvoice, UserOrgInfo orgInfo, List<PimInvoiceMainEntity> newEntities) {
        // Number and code are read before any check, so every failure result can still name the
        // invoice.
        final String invoiceNo = requestInvoice.getInvoiceNo();
        final String invoiceCode = requestInvoice.getInvoiceCode();

        if (orgInfo == null) {
            return InvoiceOperateProcessor.buildFailedResult(invoiceNo, invoiceCode, "发票税号无所属组织");
        }
        // A tax number mapped to several tenants is rejected instead of guessing which org owns
        // the invoice.
        if (orgInfo.hasMultiTenant()) {
            return InvoiceOperateProcessor.buildFailedResult(invoiceNo, invoiceCode,
                "发票税号所属多个组织[" + orgInfo.getMultiTenantCodes() + "]");
        }

        try {
            // A null status throws NullPointerException here, which fails only this item.
            final PimStatusEnum invoiceStatus = parseInvoiceStatus(requestInvoice.getStatus());
            // Status is part of the lookup key. An invoice stored as NORMAL and uploaded again
            // with status 0 misses this lookup and is queued as a new CANCELED row.
            PimInvoiceMainEntity entity = findOneByInvoiceNoAndInvoiceCode(invoiceNo, invoiceCode, invoiceStatus);
            log.info("处理外部接口来源的{},当前系统存在发票？{}", getInvoiceText(requestInvoice), entity != null);

            // 系统中不存在则新增
            if (entity == null) {
                final PimInvoiceMainEntity newEntity = buildNewOne(requestInvoice, orgInfo, invoiceStatus);
                // The same invoice twice in one request is stored once, as its last copy.
                newEntities.removeIf(e -> Objects.equals(e.getInvoiceNo(), invoiceNo) && Objects.equals(e.getInvoiceCode(), invoiceCode)
                    && Objects.equals(e.getStatus(), newEntity.getStatus()));
                newEntities.add(newEntity);
                return InvoiceOperateProcessor.buildSuccessResult(invoiceNo, invoiceCode, "发票上传成功");
            }

            /**
             * 存在发票时：
             * 外部接口来源，用新的外部接口全面覆盖旧的发票数据
             */
            if (PimOriginEnum.OUTER_INTERFACE.code().equals(entity.getInvoiceOrig())) {
                boolean isUpdated = coverAllInvoiceValue(entity, requestInvoice, orgInfo);
                return InvoiceOperateProcessor.buildSuccessResult(invoiceNo, invoiceCode,
                    isUpdated ? "发票信息被覆盖" : "发票信息未变动");
            }

            /**
             * 存在发票时：
             * 非外部接口来源（如系统导入、扫描平台导入 等等）时，更新非发票七要素的内容
             */
            boolean isUpdated = updateNonCoreInvoiceValue(entity, requestInvoice, orgInfo);
            return InvoiceOperateProcessor.buildSuccessResult(invoiceNo, invoiceCode,
                isUpdated ? "发票非七要素信息被覆盖" : "发票信息未变动");
        } catch (Exception ex) {
            // Any exception becomes a failed result for this item only, and the loop goes on with
            // the next invoice.
            log.error(ex.getMessage(), ex);
            return InvoiceOperateProcessor.buildFailedResult(invoiceNo, invoiceCode, "上传失败:" + ex.getMessage());
        }
    }

    /**
     * Maps the external codes 0 to 4 to their statuses. Any other code, such as 7, becomes DEFAULT
     * instead of failing.
     */
    private PimStatusEnum parseInvoiceStatus(Integer status) {
        if (0 == status) {
            return PimStatusEnum.CANCELED;
        }
        if (1 == status) {
            return PimStatusEnum.NORMAL;
        }
        if (2 == status) {
            return PimStatusEnum.BE_RED;
        }
        if (3 == status) {
            return PimStatusEnum.LOSE_CONTROL;
        }
        if (4 == status) {
            return PimStatusEnum.ABNORMAL;
        }
        return PimStatusEnum.DEFAULT;
    }

    /**
     * Each distinct tax number triggers one remote call. Null or unsuccessful responses are
     * dropped. Collectors.toMap throws IllegalStateException if two results report the same tax
     * number, and that failure, like a call exception, ends the whole request.
     */
    private Map<String, UserOrgInfo> getOrgInfoMap(List<MsInvoiceUploadRequestItem> invoices) {
        return invoices.stream()
            .map(MsInvoiceUploadRequestItem::getPurchaserTaxNo)
            .distinct()
            .parallel()
            .map(taxNo -> orgQueryApi.getOrgInfo(taxNo))
            .filter(res -> res != null && res.isSuccess())
            .map(res -> new UserOrgInfo(res.getResult()))
            .peek(org -> log.info(org.toString()))
            .collect(Collectors.toMap(UserOrgInfo::getTaxNo, Function.identity()));
    }

    /**
     * 根据发票号码、发票代码、发票状态找到一张发票，不存在时为空
     *
     * @param invoiceNo     发票号码
     * @param invoiceCode   发票代码
     * @param invoiceStatus 发票状态
     * @return 发票原始信息
     */
    private PimInvoiceMainEntity findOneByInvoiceNoAndInvoiceCode(String invoiceNo, String invoiceCode, PimStatusEnum invoiceStatus) {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.createCriteria()
            .andInvoiceNoEqualTo(invoiceNo)
            .andInvoiceCodeEqualTo(invoiceCode)
            .andStatusEqualTo(invoiceStatus.code());
        // A query error is logged and rethrown, so the invoice fails instead of being queued as
        // new.
        try {
            // A query exception is handled by the catch below.
            return pimInvoiceMainDao.selectOneByExample(example);
        } catch (Exception ex) {
            log.error("InvoiceNonExist invoiceNo[{}],invoiceCode[{}],invoiceStatus[{}],{}", invoiceNo,
                invoiceCode, invoiceStatus, ex.getMessage(), ex);
            throw ex;
        }
    }

    /**
     * 创建发票的新数据
     *
     * @param requestInvoice 接口上传的发票数据
     * @param orgInfo        组织信息，以此对应
     * @return 待入库的新发票
     */
    private PimInvoiceMainEntity buildNewOne(MsInvoiceUploadRequestItem requestInvoice, UserOrgInfo orgInfo, PimStatusEnum invoiceStatus) {
        final String taxNo = requestInvoice.getPurchaserTaxNo();
        // The type comes from the invoice code. If no type matches, the type is stored as an empty
        // string and the auth status falls back to NOT_AUTH.
        final InvoiceTypeEnum invoiceType = InvoiceTypeEnum.fromMatchesInvoiceCode(requestInvoice.getInvoiceCode());
        final PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setId(idGenerator.nextId());
        entity.setInvoiceNo(requestInvoice.getInvoiceNo());
        entity.setInvoiceCode(requestInvoice.getInvoiceCode());
        entity.setInvoiceType(Optional.ofNullable(invoiceType).map(InvoiceTypeEnum::value).orElse(""));
        entity.setInvoiceOrig(PimOriginEnum.OUTER_INTERFACE.code());
        // Every uploaded invoice gets the TOLL flag.
        entity.setSpecialInvoiceFlag(InvoiceSpecialFlagEnum.TOLL.code());
        // This must follow setSpecialInvoiceFlag, because the auth status reads the flag from the
        // entity.
        entity.setAuthStatus(initializeAuthStatusByInvoiceType(invoiceType, entity.getSpecialInvoiceFlag()));
        entity.setStatus(invoiceStatus.code());
        entity.setPaperDrewDate(requestInvoice.getPaperDrewDate());
        entity.setPurchaserName(requestInvoice.getPurchaserName());
        entity.setPurchaserTaxNo(taxNo);
        entity.setSellerName(requestInvoice.getSellerName());
        entity.setSellerTaxNo(requestInvoice.getSellerTaxNo());
        // Amounts are converted by the same helper the update path uses, so new and updated rows
        // are parsed alike.
        BigDecimal taxAmount = InvoiceUploadValueModifier.toBigDecimal(requestInvoice.getTaxAmount());
        BigDecimal amountWithTax = InvoiceUploadValueModifier.toBigDecimal(requestInvoice.getAmountWithTax());
        BigDecimal amountWithoutTax = InvoiceUploadValueModifier.toBigDecimal(requestInvoice.getAmountWithoutTax());
        entity.setTaxAmount(taxAmount);
        entity.setAmountWithTax(amountWithTax);
        entity.setAmountWithoutTax(amountWithoutTax);
        entity.setBussinessNo(requestInvoice.getBusinessNo());
        entity.setHangStatus(PimHangStatus.DEFAULT.code());
        entity.setPurchaserOrgId(orgInfo.getOrgId());
        entity.setPurchaserGroupId(orgInfo.getGroupId());
        return entity;
    }

    /**
     * Null or non-checkable types get NOT_AUTH, and checkable types get NO_AUTH.
     */
    private Integer initializeAuthStatusByInvoiceType(InvoiceTypeEnum invoiceType, Integer specialInvoiceFlag) {
        if (invoiceType == null) {
            return AuthStatusEnum.NOT_AUTH.value();
        }
        if (isInvoiceTypeNonCheckable(invoiceType.value(), specialInvoiceFlag)) {
            return AuthStatusEnum.NOT_AUTH.value();
        }
        return AuthStatusEnum.NO_AUTH.value();
    }

    /**
     * 增值税专用发票、专票电子、机动车发票以及通行费标识的交通类发票可认证，
     * 其余类型不可认证
     *
     * @param invoiceType         发票类型，与invoice_type相对应
     * @param specialInvoiceFlag  特殊发票标识，与special_invoice_flag相对应
     * @return 是否不可认证
     */
    private boolean isInvoiceTypeNonCheckable(String invoiceType, Integer specialInvoiceFlag) {
        // Special, special-electronic and vehicle invoices are checkable. Traffic invoices are
        // checkable only with the TOLL flag, which buildNewOne always sets, so uploaded traffic
        // invoices start as NO_AUTH.
        return !InvoiceTypeEnum.SPECIAL.isValueEquals(invoiceType)
                && !InvoiceTypeEnum.SPECIAL_ELECTRONIC.isValueEquals(invoiceType)
                && !InvoiceTypeEnum.VEHICLE.isValueEquals(invoiceType)
                && (!InvoiceTypeEnum.TRAFFIC.isValueEquals(invoiceType) || !InvoiceSpecialFlagEnum.TOLL.isValueEquals(specialInvoiceFlag));
    }

    /**
     * Limits the selective update to the one row with the stored invoice's id.
     */
    private PimInvoiceMainExample getIdUpdateExample(PimInvoiceMainEntity entity) {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.createCriteria();
        criteria.andIdEqualTo(entity.getId());
        return example;
    }

    /**
     * 发票再次上传时覆盖原来数据
     *
     * @return 是否有值被覆盖
     */
    private boolean coverAllInvoiceValue(PimInvoiceMainEntity entity,
                                         MsInvoiceUploadRequestItem requestInvoice, UserOrgInfo orgInfo) {
        // The true flag asks the modifier for a full overwrite. A null result means no value
        // differs, so no update is issued.
        final PimInvoiceMainEntity updateEntity = new InvoiceUploadValueModifier(entity, requestInvoice, orgInfo, true).getUpdateEntity();
        log.info("外部接口再次上传{}的数据，有值改变[{}]时需覆盖值", getInvoiceText(requestInvoice), updateEntity != null);
        if (updateEntity != null) {
            pimInvoiceMainDao.updateByExampleSelective(updateEntity, getIdUpdateExample(entity));
            return true;
        }
        return false;
    }

    /**
     * 更新非发票七要素信息
     *
     * @return 是否有值被更新
     */
    private boolean updateNonCoreInvoiceValue(PimInvoiceMainEntity entity, MsInvoiceUploadRequestItem requestInvoice, UserOrgInfo orgInfo) {
        // The false flag restricts the modifier to non-core fields. A null result means nothing
        // changed, and the row is left untouched.
        final PimInvoiceMainEntity updateEntity = new InvoiceUploadValueModifier(entity, requestInvoice, orgInfo, false).getUpdateEntity();
        if (updateEntity != null) {
            log.info("外部接口再次上传{}的数据，更新非发票七要素信息", getInvoiceText(requestInvoice));
            pimInvoiceMainDao.updateByExampleSelective(updateEntity, getIdUpdateExample(entity));
            return true;
        }
        return false;
    }

    private String getInvoiceText(MsInvoiceUploadRequestItem requestInvoice) {
        // An invoice numbered 123 with code 456 is logged as 发票[123-456].
        return String.format("发票[%s-%s]", requestInvoice.getInvoiceNo(), requestInvoice.getInvoiceCode());
    }
}
