// Stand-in for the in-house tools library: the invoice type (column invoice_type), with the codes
// of the project's PimInvoiceTypeEnum (s, c, ce, ju, ct, v, se).
package com.calnelor.phoenix.tools.enums;

import com.calnelor.phoenix.tools.enums.base.IEnumValue;

public enum InvoiceTypeEnum implements IEnumValue<String> {
    /** 增值税专用发票 */
    SPECIAL("s"),
    /** 增值税普通发票 */
    ORDINARY("c"),
    /** 增值税电子普通发票 */
    ORDINARY_ELECTRONIC("ce"),
    /** 增值税普通发票（卷票） */
    ROLL("ju"),
    /** 增值税电子专用发票 */
    SPECIAL_ELECTRONIC("se"),
    /** 通行费增值税电子普通发票 */
    TRAFFIC("ct"),
    /** 机动车统一销售发票 */
    VEHICLE("v");

    private final String value;

    InvoiceTypeEnum(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * 按发票代码判断发票类型，不属于以上类型时返回null。
     * Invented rule, from the layout of the invoice code:
     * - 10 digits (paper VAT invoice): 8th digit 1 or 5 means SPECIAL, any other ORDINARY;
     * - 12 digits starting with 0: the last two digits 11 mean ORDINARY_ELECTRONIC, 12 TRAFFIC,
     *   13 SPECIAL_ELECTRONIC, 06 or 07 ROLL, 04 or 05 ORDINARY;
     * - 12 digits not starting with 0: 8th digit 2 means VEHICLE;
     * anything else (other tails, blank or non-digit codes) gives null.
     */
    public static InvoiceTypeEnum fromMatchesInvoiceCode(String invoiceCode) {
        if (invoiceCode == null || !invoiceCode.matches("\\d{10}|\\d{12}")) {
            return null;
        }
        if (invoiceCode.length() == 10) {
            char kind = invoiceCode.charAt(7);
            return kind == '1' || kind == '5' ? SPECIAL : ORDINARY;
        }
        if (invoiceCode.charAt(0) == '0') {
            switch (invoiceCode.substring(10)) {
                case "11": return ORDINARY_ELECTRONIC;
                case "12": return TRAFFIC;
                case "13": return SPECIAL_ELECTRONIC;
                case "06": case "07": return ROLL;
                case "04": case "05": return ORDINARY;
                default: return null;
            }
        }
        return invoiceCode.charAt(7) == '2' ? VEHICLE : null;
    }
}
