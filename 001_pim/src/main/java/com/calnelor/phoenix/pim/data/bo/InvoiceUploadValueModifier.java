/*
 * Works out which stored invoice fields an upload request changes and collects only those in a
 * separate, otherwise empty entity. The constructor runs the whole comparison, so getUpdateEntity
 * can be called right after construction; it returns null when nothing differs. Names, date,
 * business number and the purchaser group and org ids are always compared. Invoice number, code,
 * type, tax numbers and the three amounts are compared only when core updates are allowed. Amounts
 * are parsed from request strings by toBigDecimal and compared by numeric value.
 */
package com.calnelor.phoenix.pim.data.bo;

import com.calnelor.phoenix.pim.client.model.MsInvoiceUploadRequestItem;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.tools.enums.InvoiceTypeEnum;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.jooq.tools.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvoiceUploadValueModifier {

    private static final Logger log = LoggerFactory.getLogger(InvoiceUploadValueModifier.class);

    private final PimInvoiceMainEntity entity;
    private final MsInvoiceUploadRequestItem requestInvoice;
    private final UserOrgInfo orgInfo;
    // 是否更新发票核心信息（发票号、代码、类型、税号、金额）
    private final boolean isUpdateInvoiceCoreInfo;
    /**
     * Receives only changed values; every other field stays unset.
     */
    private final PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
    /**
     * Set by renewValue on the first change, even when the new value is null.
     */
    private boolean isModified = false;

    /**
     * @param entity         已保存的数据
     * @param requestInvoice 待更新数据
     * @param orgInfo        用户组织架构信息
     */
    public InvoiceUploadValueModifier(PimInvoiceMainEntity entity,
                                      MsInvoiceUploadRequestItem requestInvoice,
                                      UserOrgInfo orgInfo,
                                      boolean isUpdateInvoiceCoreInfo) {
        this.entity = entity;
        this.requestInvoice = requestInvoice;
        this.orgInfo = orgInfo;
        this.isUpdateInvoiceCoreInfo = isUpdateInvoiceCoreInfo;
        // Called last, so every field the comparison reads is already assigned.
        doCompare();
    }

    private void doCompare() {
        if (!Objects.equals(entity.getPaperDrewDate(), requestInvoice.getPaperDrewDate())) {
            // A null in the request against a stored value counts as a change and writes null into
            // the update entity.
            renewValue(updateEntity::setPaperDrewDate, requestInvoice.getPaperDrewDate());
        }
        if (!Objects.equals(entity.getPurchaserName(), requestInvoice.getPurchaserName())) {
            renewValue(updateEntity::setPurchaserName, requestInvoice.getPurchaserName());
        }
        if (!Objects.equals(entity.getBussinessNo(), requestInvoice.getBusinessNo())) {
            renewValue(updateEntity::setBussinessNo, requestInvoice.getBusinessNo());
        }
        if (!Objects.equals(entity.getSellerName(), requestInvoice.getSellerName())) {
            renewValue(updateEntity::setSellerName, requestInvoice.getSellerName());
        }

        // 可能没有组织信息，默认为0
        Long groupId = Optional.ofNullable(orgInfo)
                .map(UserOrgInfo::getGroupId)
                .orElse(0L);
        // Besides a null orgInfo, a multi-tenant UserOrgInfo carries null ids, which also map to 0
        // here. A stored nonzero group or org id is then overwritten with 0.
        if (!Objects.equals(entity.getPurchaserGroupId(), groupId)) {
            renewValue(updateEntity::setPurchaserGroupId, groupId);
        }
        // 可能没有组织信息，默认为0
        Long orgId = Optional.ofNullable(orgInfo)
                .map(UserOrgInfo::getOrgId)
                .orElse(0L);
        if (!Objects.equals(entity.getPurchaserOrgId(), orgId)) {
            renewValue(updateEntity::setPurchaserOrgId, orgId);
        }

        // 不更新发票核心信息时忽略其余字段
        if (!isUpdateInvoiceCoreInfo) {
            // Returning here leaves number, code, type, tax numbers and amounts out of the update
            // entity even when they differ.
            return;
        }

        if (!Objects.equals(entity.getInvoiceNo(), requestInvoice.getInvoiceNo())) {
            renewValue(updateEntity::setInvoiceNo, requestInvoice.getInvoiceNo());
        }
        if (!Objects.equals(entity.getInvoiceCode(), requestInvoice.getInvoiceCode())) {
            renewValue(updateEntity::setInvoiceCode, requestInvoice.getInvoiceCode());
        }

        // 按照发票代码计算发票类型并比较
        String invoiceType = getInvoiceType(requestInvoice);
        // An invoice code that matches no type gives null, which counts as a change whenever a
        // type is stored.
        if (!Objects.equals(entity.getInvoiceType(), invoiceType)) {
            renewValue(updateEntity::setInvoiceType, invoiceType);
        }

        if (!Objects.equals(entity.getPurchaserTaxNo(), requestInvoice.getPurchaserTaxNo())) {
            renewValue(updateEntity::setPurchaserTaxNo, requestInvoice.getPurchaserTaxNo());
        }
        if (!Objects.equals(entity.getSellerTaxNo(), requestInvoice.getSellerTaxNo())) {
            renewValue(updateEntity::setSellerTaxNo, requestInvoice.getSellerTaxNo());
        }

        // 金额类型
        BigDecimal taxAmount = toBigDecimal(requestInvoice.getTaxAmount());
        // Blank amounts arrive here as zero; unparsable ones have thrown. A stored null amount is
        // then replaced by 0.
        if (isChanged(entity.getTaxAmount(), taxAmount)) {
            renewValue(updateEntity::setTaxAmount, taxAmount);
        }
        BigDecimal amountWithTax = toBigDecimal(requestInvoice.getAmountWithTax());
        if (isChanged(entity.getAmountWithTax(), amountWithTax)) {
            renewValue(updateEntity::setAmountWithTax, amountWithTax);
        }
        BigDecimal amountWithoutTax = toBigDecimal(requestInvoice.getAmountWithoutTax());
        if (isChanged(entity.getAmountWithoutTax(), amountWithoutTax)) {
            renewValue(updateEntity::setAmountWithoutTax, amountWithoutTax);
        }
    }

    /**
     * The single place that records a change: every field written goes through it and sets
     * isModified.
     */
    private <T> void renewValue(Consumer<T> setter, T newValue) {
        setter.accept(newValue);
        isModified = true;
    }

    public PimInvoiceMainEntity getUpdateEntity() {
        // null means the request matches the stored invoice on every compared field.
        return isModified ? updateEntity : null;
    }

    private static boolean isChanged(BigDecimal entityValue, BigDecimal newValue) {
        if (entityValue == null) {
            return newValue != null;
        }
        // newValue is never null on the paths above: toBigDecimal returns ZERO or throws. compareTo
        // ignores scale, so a stored 10.00 and a request "10.0" count as unchanged.
        return entityValue.compareTo(newValue) != 0;
    }

    /**
     * Returns the value of the InvoiceTypeEnum matched from the invoice code, or null when the
     * lookup finds no type.
     */
    public static String getInvoiceType(MsInvoiceUploadRequestItem requestInvoice) {
        // 按照发票代码计算
        InvoiceTypeEnum invoiceTypeEnum = InvoiceTypeEnum.fromMatchesInvoiceCode(requestInvoice.getInvoiceCode());
        return Optional.ofNullable(invoiceTypeEnum)
                .map(InvoiceTypeEnum::value)
                .orElse(null);
    }

    /**
     * A blank value yields 0. A value that is no number, such as "abc", is logged and its
     * NumberFormatException rethrown, so the invoice fails instead of taking 0.
     */
    public static BigDecimal toBigDecimal(String value) {
        try {
            // For example, null, "" and "  " all give BigDecimal.ZERO, while "12.50" gives 12.50
            // with its scale kept.
            if (StringUtils.isBlank(value)) {
                return BigDecimal.ZERO;
            }
            return new BigDecimal(value);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            // Only unchecked exceptions can reach here, so the rethrow needs no throws clause.
            throw ex;
        }
    }
}
