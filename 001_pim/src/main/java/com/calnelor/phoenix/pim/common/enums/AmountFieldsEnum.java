/*
 * Lists the four amount field keys and answers whether a given field name is one of them, either
 * exactly or in the form that PimCommonTools.humpToUnderline produces.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.util.PimCommonTools;

public enum AmountFieldsEnum {
    amountWithoutTax("amountWithoutTax"), taxAmount("taxAmount"), amountWithTax("amountWithTax"), paymentAmount("paymentAmount");

    private final String fieldKey;

    AmountFieldsEnum(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String value() {
        return this.fieldKey;
    }

    /**
     * The comparison is exact and case-sensitive; a null argument returns false.
     */
    public static boolean contains(String str) {
        for (AmountFieldsEnum fieldKey : AmountFieldsEnum.values()) {
            if (fieldKey.value().equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreUnderline(String value) {
        for (AmountFieldsEnum fieldKey : AmountFieldsEnum.values()) {
            // Each key is checked both in its stored form and in its humpToUnderline form, so
            // either spelling is accepted.
            if (fieldKey.value().equals(value) || PimCommonTools.humpToUnderline(fieldKey.value()).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
