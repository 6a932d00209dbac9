/*
 * Invoice cooperation record with purchaser and seller tax numbers, invoice code and number, and
 * status fields; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 发票协同信息
 *
 */

@Data
public class PimCooperateBean {
    private String purchaserTaxNo;
    private String sellerTaxNo;
    private String invoiceCode;
    private String invoiceNo;
    /**
     * The status fields are primitive ints, so an unset status reads as 0, not null.
     */
    private int authStatus;
    private String authBussiDate;
    private String scanImageUrl;
    private long scanTime;
    private int paymentStatus;
    private String paymentDate;
    private int status;
    private int retreatStatus;
    private String invoiceType;
}
