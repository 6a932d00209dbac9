/*
 * Carries a set of filter values as one mutable object: a list of record ids, ten free-text fields
 * and two integer status codes, each read and written through a plain getter and setter. Amounts
 * and the issuing date are kept as raw strings, so nothing here parses them, checks a range or
 * checks that the minimum amount is not above the maximum. Equality, a matching hash code and a
 * readable dump are all built field by field from the getters, so two beans holding the same
 * values act as one key in hash-based collections.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

public class CoveringWarrantParamBean {
    /**
     * Holds the very list passed to setIds, not a copy, so later changes to that list also change
     * what equals, hashCode and toString report; it stays null until setIds is called.
     */
    private List<Long> ids;
    //付款主题
    private String payeeSubject;
    //合同号
    private String contractNo;
    //客户/抬头
    private String customName;
    //付款方
    private String payerName;
    //开票日期
    private String issuingDate;
    //最大金额
    private String maxTaxAmount;
    //最小金额
    private String minTaxAmount;
    //开票编号
    private String taxBillNo;
    //提货单号
    private String pickLoadCode;
    //审核状态
    private Integer auditStatus;
    //收费状态
    private Integer chargeUpStatus;

    public List<Long> getIds() {
        return ids;
    }

    public String getPayeeSubject() {
        return payeeSubject;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getCustomName() {
        return customName;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getIssuingDate() {
        return issuingDate;
    }

    public String getMaxTaxAmount() {
        return maxTaxAmount;
    }

    public String getMinTaxAmount() {
        return minTaxAmount;
    }

    public String getTaxBillNo() {
        return taxBillNo;
    }

    public String getPickLoadCode() {
        return pickLoadCode;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public Integer getChargeUpStatus() {
        return chargeUpStatus;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setPayeeSubject(String payeeSubject) {
        this.payeeSubject = payeeSubject;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setIssuingDate(String issuingDate) {
        this.issuingDate = issuingDate;
    }

    public void setMaxTaxAmount(String maxTaxAmount) {
        this.maxTaxAmount = maxTaxAmount;
    }

    public void setMinTaxAmount(String minTaxAmount) {
        this.minTaxAmount = minTaxAmount;
    }

    public void setTaxBillNo(String taxBillNo) {
        this.taxBillNo = taxBillNo;
    }

    public void setPickLoadCode(String pickLoadCode) {
        this.pickLoadCode = pickLoadCode;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setChargeUpStatus(Integer chargeUpStatus) {
        this.chargeUpStatus = chargeUpStatus;
    }

    /**
     * Compares fields in declaration order and returns false at the first mismatch. A null field
     * matches only a null field, and strings must match exactly, so a maxTaxAmount of "100"
     * differs from "100.00", and null differs from an empty string.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The instanceof test also returns false for a null argument, so the casts and getter
        // calls below never see null.
        if (!(o instanceof CoveringWarrantParamBean)) return false;
        final CoveringWarrantParamBean other = (CoveringWarrantParamBean) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse the match
        // from either side, which keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) return false;
        final Object this$ids = this.getIds();
        final Object other$ids = other.getIds();
        // List equality is ordered, so ids [1, 2] and [2, 1] make two beans unequal even though
        // they hold the same numbers.
        if (this$ids == null ? other$ids != null : !this$ids.equals(other$ids)) return false;
        final Object this$payeeSubject = this.getPayeeSubject();
        final Object other$payeeSubject = other.getPayeeSubject();
        if (this$payeeSubject == null ? other$payeeSubject != null : !this$payeeSubject.equals(other$payeeSubject))
            return false;
        final Object this$contractNo = this.getContractNo();
        final Object other$contractNo = other.getContractNo();
        if (this$contractNo == null ? other$contractNo != null : !this$contractNo.equals(other$contractNo))
            return false;
        final Object this$customName = this.getCustomName();
        final Object other$customName = other.getCustomName();
        if (this$customName == null ? other$customName != null : !this$customName.equals(other$customName))
            return false;
        final Object this$payerName = this.getPayerName();
        final Object other$payerName = other.getPayerName();
        if (this$payerName == null ? other$payerName != null : !this$payerName.equals(other$payerName)) return false;
        final Object this$issuingDate = this.getIssuingDate();
        final Object other$issuingDate = other.getIssuingDate();
        if (this$issuingDate == null ? other$issuingDate != null : !this$issuingDate.equals(other$issuingDate))
            return false;
        final Object this$maxTaxAmount = this.getMaxTaxAmount();
        final Object other$maxTaxAmount = other.getMaxTaxAmount();
        if (this$maxTaxAmount == null ? other$maxTaxAmount != null : !this$maxTaxAmount.equals(other$maxTaxAmount))
            return false;
        final Object this$minTaxAmount = this.getMinTaxAmount();
        final Object other$minTaxAmount = other.getMinTaxAmount();
        if (this$minTaxAmount == null ? other$minTaxAmount != null : !this$minTaxAmount.equals(other$minTaxAmount))
            return false;
        final Object this$taxBillNo = this.getTaxBillNo();
        final Object other$taxBillNo = other.getTaxBillNo();
        if (this$taxBillNo == null ? other$taxBillNo != null : !this$taxBillNo.equals(other$taxBillNo)) return false;
        final Object this$pickLoadCode = this.getPickLoadCode();
        final Object other$pickLoadCode = other.getPickLoadCode();
        if (this$pickLoadCode == null ? other$pickLoadCode != null : !this$pickLoadCode.equals(other$pickLoadCode))
            return false;
        final Object this$auditStatus = this.getAuditStatus();
        final Object other$auditStatus = other.getAuditStatus();
        // Integer equality compares values, so a status of null is not equal to a status of 0.
        if (this$auditStatus == null ? other$auditStatus != null : !this$auditStatus.equals(other$auditStatus))
            return false;
        final Object this$chargeUpStatus = this.getChargeUpStatus();
        final Object other$chargeUpStatus = other.getChargeUpStatus();
        if (this$chargeUpStatus == null ? other$chargeUpStatus != null : !this$chargeUpStatus.equals(other$chargeUpStatus))
            return false;
        return true;
    }

    /**
     * Accepts this class and any subclass. A subclass that overrides it can narrow which objects
     * equals will match.
     */
    protected boolean canEqual(Object other) {
        return other instanceof CoveringWarrantParamBean;
    }

    @Override
    public int hashCode() {
        // Folds each of the twelve fields into the result in equals order as result * 59 +
        // fieldHash, using 43 for a null field. With the first two fields null, 1 becomes 1*59+43
        // = 102, then 102*59+43 = 6061. The int arithmetic wraps on overflow, so results can be
        // negative.
        final int PRIME = 59;
        int result = 1;
        final Object $ids = this.getIds();
        // A list's hash depends on both its elements and their order, which matches the ordered
        // comparison in equals: equal beans always get equal hashes.
        result = result * PRIME + ($ids == null ? 43 : $ids.hashCode());
        final Object $payeeSubject = this.getPayeeSubject();
        result = result * PRIME + ($payeeSubject == null ? 43 : $payeeSubject.hashCode());
        final Object $contractNo = this.getContractNo();
        result = result * PRIME + ($contractNo == null ? 43 : $contractNo.hashCode());
        final Object $customName = this.getCustomName();
        result = result * PRIME + ($customName == null ? 43 : $customName.hashCode());
        final Object $payerName = this.getPayerName();
        result = result * PRIME + ($payerName == null ? 43 : $payerName.hashCode());
        final Object $issuingDate = this.getIssuingDate();
        result = result * PRIME + ($issuingDate == null ? 43 : $issuingDate.hashCode());
        final Object $maxTaxAmount = this.getMaxTaxAmount();
        result = result * PRIME + ($maxTaxAmount == null ? 43 : $maxTaxAmount.hashCode());
        final Object $minTaxAmount = this.getMinTaxAmount();
        result = result * PRIME + ($minTaxAmount == null ? 43 : $minTaxAmount.hashCode());
        final Object $taxBillNo = this.getTaxBillNo();
        result = result * PRIME + ($taxBillNo == null ? 43 : $taxBillNo.hashCode());
        final Object $pickLoadCode = this.getPickLoadCode();
        result = result * PRIME + ($pickLoadCode == null ? 43 : $pickLoadCode.hashCode());
        final Object $auditStatus = this.getAuditStatus();
        result = result * PRIME + ($auditStatus == null ? 43 : $auditStatus.hashCode());
        final Object $chargeUpStatus = this.getChargeUpStatus();
        result = result * PRIME + ($chargeUpStatus == null ? 43 : $chargeUpStatus.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Every field is printed, with null values shown as the text null and ids rendered by the
        // list's own toString, for example ids=[3, 7]. The output therefore grows with the length
        // of the id list.
        return "CoveringWarrantParamBean(ids=" + this.getIds() + ", payeeSubject=" + this.getPayeeSubject() + ", contractNo=" + this.getContractNo() + ", customName=" + this.getCustomName() + ", payerName=" + this.getPayerName() + ", issuingDate=" + this.getIssuingDate() + ", maxTaxAmount=" + this.getMaxTaxAmount() + ", minTaxAmount=" + this.getMinTaxAmount() + ", taxBillNo=" + this.getTaxBillNo() + ", pickLoadCode=" + this.getPickLoadCode() + ", auditStatus=" + this.getAuditStatus() + ", chargeUpStatus=" + this.getChargeUpStatus() + ")";
    }
}
