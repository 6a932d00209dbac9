/*
 * Holds one tax bill record, keyed by supplier, company, accounting voucher number and year,
 * section and tax bill number. Every field is a string, and Lombok supplies the accessors.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

@Data
public class WarrantBill {
    /**
     * 供应商编码
     */
    private String supplierCode;

    /**
     * 公司编码
     */
    private String companyCode;

    /**
     * 会计凭证号
     */
    private String accountantNo;

    /**
     * 会计凭证年度
     */
    private String accountantYear;

    /**
     * 部分
     */
    private String section;

    /**
     * 税务票据号
     */
    private String taxBillNo;

    @Override
    public String toString() {
        // Replaces Lombok's toString with the fields in the same order; null fields print as null.
        return "WarrantBill(supplierCode=" + this.getSupplierCode() + ", companyCode="
                + this.getCompanyCode() + ", accountantNo="
                + this.getAccountantNo() + ", accountantYear="
                + this.getAccountantYear() + ", section="
                + this.getSection() + ", taxBillNo="
                + this.getTaxBillNo() + ")";
    }
}
