/*
 * Answer of a nine-element invoice lookup: an Integer code plus a NineEle result, null until set.
 */
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

/**
 * 发票九要素查询结果
 */
@Data
public class MsVryNineEleResult {
    private Integer code;
    private NineEle result;

    /**
     * 九要素比对信息，按属性名复制到比对行
     */
    @Data
    public static class NineEle {
        private String paperDrewDate;
        /**
         * The amounts are text, unlike the BigDecimal amount in MsVerifyRequest, so comparing
         * values needs parsing first.
         */
        private String amountWithoutTax;
        private String amountWithTax;
        private String taxAmount;
        private String purchaserTaxNo;
        private String sellerTaxNo;
        private String machineCode;
        private String checkCode;
        private String cipherText;
        private Integer status;
    }
}
