/*
 * Carries one sync message: its id, a request-origin code, the invoice header, its detail lines
 * and related sales bills. The class has only accessors plus value-based equals, hashCode and
 * toString over all five fields.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSalesbill;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MsPimInvoiceSyncSellerInfoRequest {
    private Long msgId;
    private Integer reqFrom;
    private MsPimInvoiceSyncSellerInvoiceMain invoiceMain;
    /**
     * Starts as an empty list, so a new instance returns an empty list rather than null until a
     * setter replaces it.
     */
    private List<MsPimInvoiceSyncSellerInvoiceDetail> invoiceDetails = new ArrayList<>();
    private List<MsPimInvoiceSyncSalesbill> salesBills = new ArrayList<>();

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Integer getReqFrom() {
        return reqFrom;
    }

    public void setReqFrom(Integer reqFrom) {
        this.reqFrom = reqFrom;
    }

    public MsPimInvoiceSyncSellerInvoiceMain getInvoiceMain() {
        return invoiceMain;
    }

    public void setInvoiceMain(MsPimInvoiceSyncSellerInvoiceMain invoiceMain) {
        this.invoiceMain = invoiceMain;
    }

    public List<MsPimInvoiceSyncSellerInvoiceDetail> getInvoiceDetails() {
        return invoiceDetails;
    }

    /**
     * The list reference passed in is stored directly, and passing null makes the getter return
     * null.
     */
    public void setInvoiceDetails(List<MsPimInvoiceSyncSellerInvoiceDetail> invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }

    public List<MsPimInvoiceSyncSalesbill> getSalesBills() {
        return salesBills;
    }

    public void setSalesBills(List<MsPimInvoiceSyncSalesbill> salesBills) {
        this.salesBills = salesBills;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison means an instance of a subclass is never equal to this class,
        // even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        MsPimInvoiceSyncSellerInfoRequest that = (MsPimInvoiceSyncSellerInfoRequest) o;
        // The lists are compared with List.equals, so the order of elements matters.
        return Objects.equals(msgId, that.msgId) &&
               Objects.equals(reqFrom, that.reqFrom) &&
               Objects.equals(invoiceMain, that.invoiceMain) &&
               Objects.equals(invoiceDetails, that.invoiceDetails) &&
               Objects.equals(salesBills, that.salesBills);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal requests give equal hash
        // codes.
        return Objects.hash(msgId, reqFrom, invoiceMain, invoiceDetails, salesBills);
    }

    @Override
    public String toString() {
        // Nested objects and lists print through their own toString, so the output can be long for
        // large detail lists.
        return "MsPimInvoiceSyncSellerInfoRequest{" +
               "msgId=" + msgId +
               ", reqFrom=" + reqFrom +
               ", invoiceMain=" + invoiceMain +
               ", invoiceDetails=" + invoiceDetails +
               ", salesBills=" + salesBills +
               '}';
    }
}
