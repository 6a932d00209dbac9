/*
 * Pairs an integer operation type with the id of the invoice it acts on and a
 * PimInvoiceMainEntity; it has only plain getters and setters, with no checks or defaults.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

/**
 * 发票同步操作类型
 *
 */

public class PimSyncOpType {

    /**
     * 操作类型
     */
    private int opType;

    /**
     * 操作的发票id
     */
    private Long opInvoiceId;

    /**
     * 发票主信息
     */
    private PimInvoiceMainEntity invoiceEntity;

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * The id is a boxed Long, so this returns null until set, and unboxing that null into a long
     * throws NullPointerException.
     */
    public Long getOpInvoiceId() {
        return opInvoiceId;
    }

    public void setOpInvoiceId(Long opInvoiceId) {
        this.opInvoiceId = opInvoiceId;
    }

    public PimInvoiceMainEntity getInvoiceEntity() {
        return invoiceEntity;
    }

    public void setInvoiceEntity(PimInvoiceMainEntity invoiceEntity) {
        this.invoiceEntity = invoiceEntity;
    }

}
