// Stand-in for the recog service's client model: a recognised invoice's elements, copied by property name into pim's compare row.
package com.calnelor.phoenix.recog.api.model.file;

import lombok.Data;

@Data
public class MsRecogPimInvoiceFileInfo {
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
