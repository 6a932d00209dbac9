/*
 * Carries a search filter as one mutable object: a list of record ids and nine text fields, among
 * them lower and upper bounds for the declare date and the total amount, each read and written
 * through a plain getter and setter. The bounds are stored as raw strings, and nothing here parses
 * them or checks that a minimum is not above its maximum. Equality, a matching hash code and a
 * readable dump are built field by field from the getters, so equal beans act as one key in
 * hash-based collections.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

public class CustomsParamBean {
    /**
     * Holds the very list passed to setIds, not a copy, so later changes to that list also change
     * what equals, hashCode and toString report; it stays null until setIds is called.
     */
    private List<Long> ids;
    //合同号
    private String contractNo;
    //海关编号
    private String customsCode;
    //申报日期小
    private String minDeclareDate;
    //申报日期大
    private String maxDeclareDate;
    //最小金额
    private String minTotalAmount;
    //最大金额
    private String maxTotalAmount;
    //运提单号
    private String deliveryNo;
    //出口口岸
    private String exportPort;
    //发货人名称
    private String sendName;

    public List<Long> getIds() {
        return ids;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getCustomsCode() {
        return customsCode;
    }

    public String getMinDeclareDate() {
        return minDeclareDate;
    }

    public String getMaxDeclareDate() {
        return maxDeclareDate;
    }

    public String getMinTotalAmount() {
        return minTotalAmount;
    }

    public String getMaxTotalAmount() {
        return maxTotalAmount;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public String getExportPort() {
        return exportPort;
    }

    public String getSendName() {
        return sendName;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setCustomsCode(String customsCode) {
        this.customsCode = customsCode;
    }

    public void setMinDeclareDate(String minDeclareDate) {
        this.minDeclareDate = minDeclareDate;
    }

    public void setMaxDeclareDate(String maxDeclareDate) {
        this.maxDeclareDate = maxDeclareDate;
    }

    public void setMinTotalAmount(String minTotalAmount) {
        this.minTotalAmount = minTotalAmount;
    }

    public void setMaxTotalAmount(String maxTotalAmount) {
        this.maxTotalAmount = maxTotalAmount;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public void setExportPort(String exportPort) {
        this.exportPort = exportPort;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    /**
     * Walks the ten fields in declaration order and stops at the first difference. Dates and
     * amounts compare as exact text, so a minTotalAmount of "50" differs from "50.0", and a null
     * bound matches only another null bound.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // A null argument fails this instanceof test, so the code below never dereferences null.
        if (!(o instanceof CustomsParamBean)) return false;
        final CustomsParamBean other = (CustomsParamBean) o;
        // Checking canEqual on the other object as well lets a subclass that overrides it reject
        // the match from either side, which keeps equality symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$ids = this.getIds();
        final Object other$ids = other.getIds();
        // List equality is ordered, so ids [4, 9] and [9, 4] make two beans unequal.
        if (this$ids == null ? other$ids != null : !this$ids.equals(other$ids)) return false;
        final Object this$contractNo = this.getContractNo();
        final Object other$contractNo = other.getContractNo();
        if (this$contractNo == null ? other$contractNo != null : !this$contractNo.equals(other$contractNo))
            return false;
        final Object this$customsCode = this.getCustomsCode();
        final Object other$customsCode = other.getCustomsCode();
        if (this$customsCode == null ? other$customsCode != null : !this$customsCode.equals(other$customsCode))
            return false;
        final Object this$minDeclareDate = this.getMinDeclareDate();
        final Object other$minDeclareDate = other.getMinDeclareDate();
        if (this$minDeclareDate == null ? other$minDeclareDate != null : !this$minDeclareDate.equals(other$minDeclareDate))
            return false;
        final Object this$maxDeclareDate = this.getMaxDeclareDate();
        final Object other$maxDeclareDate = other.getMaxDeclareDate();
        if (this$maxDeclareDate == null ? other$maxDeclareDate != null : !this$maxDeclareDate.equals(other$maxDeclareDate))
            return false;
        final Object this$minTotalAmount = this.getMinTotalAmount();
        final Object other$minTotalAmount = other.getMinTotalAmount();
        if (this$minTotalAmount == null ? other$minTotalAmount != null : !this$minTotalAmount.equals(other$minTotalAmount))
            return false;
        final Object this$maxTotalAmount = this.getMaxTotalAmount();
        final Object other$maxTotalAmount = other.getMaxTotalAmount();
        if (this$maxTotalAmount == null ? other$maxTotalAmount != null : !this$maxTotalAmount.equals(other$maxTotalAmount))
            return false;
        final Object this$deliveryNo = this.getDeliveryNo();
        final Object other$deliveryNo = other.getDeliveryNo();
        if (this$deliveryNo == null ? other$deliveryNo != null : !this$deliveryNo.equals(other$deliveryNo))
            return false;
        final Object this$exportPort = this.getExportPort();
        final Object other$exportPort = other.getExportPort();
        if (this$exportPort == null ? other$exportPort != null : !this$exportPort.equals(other$exportPort))
            return false;
        final Object this$sendName = this.getSendName();
        final Object other$sendName = other.getSendName();
        if (this$sendName == null ? other$sendName != null : !this$sendName.equals(other$sendName)) return false;
        return true;
    }

    /**
     * Accepts this class and any subclass. A subclass that overrides it can narrow which objects
     * equals will match.
     */
    protected boolean canEqual(Object other) {
        return other instanceof CustomsParamBean;
    }

    @Override
    public int hashCode() {
        // Folds each of the ten fields into the result in equals order as result * 59 + fieldHash,
        // using 43 for null. For an empty bean every step adds 43, so the result runs 1, 102, 6061
        // and onward. The int arithmetic wraps on overflow, so results can be negative.
        final int PRIME = 59;
        int result = 1;
        final Object $ids = this.getIds();
        // A list's hash reflects element order, matching the ordered list comparison in equals.
        result = result * PRIME + ($ids == null ? 43 : $ids.hashCode());
        final Object $contractNo = this.getContractNo();
        result = result * PRIME + ($contractNo == null ? 43 : $contractNo.hashCode());
        final Object $customsCode = this.getCustomsCode();
        result = result * PRIME + ($customsCode == null ? 43 : $customsCode.hashCode());
        final Object $minDeclareDate = this.getMinDeclareDate();
        result = result * PRIME + ($minDeclareDate == null ? 43 : $minDeclareDate.hashCode());
        final Object $maxDeclareDate = this.getMaxDeclareDate();
        result = result * PRIME + ($maxDeclareDate == null ? 43 : $maxDeclareDate.hashCode());
        final Object $minTotalAmount = this.getMinTotalAmount();
        result = result * PRIME + ($minTotalAmount == null ? 43 : $minTotalAmount.hashCode());
        final Object $maxTotalAmount = this.getMaxTotalAmount();
        result = result * PRIME + ($maxTotalAmount == null ? 43 : $maxTotalAmount.hashCode());
        final Object $deliveryNo = this.getDeliveryNo();
        result = result * PRIME + ($deliveryNo == null ? 43 : $deliveryNo.hashCode());
        final Object $exportPort = this.getExportPort();
        result = result * PRIME + ($exportPort == null ? 43 : $exportPort.hashCode());
        final Object $sendName = this.getSendName();
        result = result * PRIME + ($sendName == null ? 43 : $sendName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all ten fields, with null shown as the text null and ids shown through the list's
        // own toString, such as ids=[4, 9]. The length of the output therefore follows the size of
        // the id list.
        return "CustomsParamBean(ids=" + this.getIds() + ", contractNo=" + this.getContractNo() + ", customsCode=" + this.getCustomsCode() + ", minDeclareDate=" + this.getMinDeclareDate() + ", maxDeclareDate=" + this.getMaxDeclareDate() + ", minTotalAmount=" + this.getMinTotalAmount() + ", maxTotalAmount=" + this.getMaxTotalAmount() + ", deliveryNo=" + this.getDeliveryNo() + ", exportPort=" + this.getExportPort() + ", sendName=" + this.getSendName() + ")";
    }
}
