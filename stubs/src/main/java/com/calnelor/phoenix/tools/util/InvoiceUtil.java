// Stand-in for the in-house tools library: invoice helpers.
package com.calnelor.phoenix.tools.util;

public class InvoiceUtil {

    /**
     * 取货物名称中的税收分类简称，如 "*电子设备*笔记本" 返回 "电子设备"；没有第二个 "*" 时返回 ""
     */
    public static String getTaxShort(String cargoName) {
        int start = cargoName.indexOf('*');
        int end = cargoName.indexOf('*', start + 1);
        return start < 0 || end < 0 ? "" : cargoName.substring(start + 1, end);
    }
}
