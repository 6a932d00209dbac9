// Stand-in for the auth service's client model: the invoice element answer.
package com.calnelor.phoenix.auth.client.model;

import lombok.Data;

@Data
public class MsInvoiceElementResponse {
    private Integer code;
    private InvoiceElement result;

    /**
     * The tax bureau's invoice elements, copied by property name into pim's compare row.
     */
    @Data
    public static class InvoiceElement {
        private String amountWithoutTax;
        private String amountWithTax;
        private String taxAmount;
        private String checkCode;
        private String cipherText;
        private String machineCode;
        private String paperDrewDate;
        private String purchaserTaxNo;
        private String sellerTaxNo;
        private Integer status;
    }
}
