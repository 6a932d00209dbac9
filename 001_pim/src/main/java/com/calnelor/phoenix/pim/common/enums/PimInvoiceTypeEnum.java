/*
 * Maps each VAT invoice type to a short lowercase code such as "s" or "ce" and its Chinese name;
 * the enum itself offers no code-to-constant lookup.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimInvoiceTypeEnum {
    S("s", "增值税专用发票"),
    C("c", "增值税普通发票"),
    CE("ce", "增值税电子普通发票"),
    JU("ju", "增值税普通发票（卷票）"),
    CT("ct", "通行费增值税电子普通发票"),
    V("v", "机动车统一销售发票"),
    SE("se", "增值税电子专用发票");


    private final String code;
    private final String msg;

    PimInvoiceTypeEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String code() {
        return code;
    }
    public String msg() {
        return msg;
    }
}
