/*
 * Holds stateless static helpers for ID checks, conversion between camel case and underscores,
 * date-format detection, multi-source value comparison and tax-rate estimation. They share nothing
 * but the precompiled patterns and the rate table.
 */
package com.calnelor.phoenix.pim.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共小工具
 */
public final class PimCommonTools {

    /**
     * ES 日期格式 yyyy-MM-dd'T'HH:mm:ss.SSS+0800
     */
    private static final Pattern ES_DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}\\+0800");

    /**
     * Matches an underscore followed by a lowercase letter or digit; an underscore before an
     * uppercase letter, or at the end, is kept.
     */
    private static final Pattern UNDERLINE_CHAR = Pattern.compile("_([a-z0-9])");

    /**
     * 标准税率（%）
     */
    private static final int[] TAX_RATES = {0, 1, 3, 5, 6, 9, 10, 11, 13, 16, 17};

    private PimCommonTools() {
    }

    /**
     * ID 有效：非空且大于0
     */
    public static boolean isEdit(Long id) {
        return id != null && id > 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 驼峰转下划线：purchaserOrgId -> purchaser_org_id
     */
    public static String humpToUnderline(String str) {
        // Inserts an underscore before each uppercase letter except the first character, then
        // lowercases everything: OrgId becomes org_id and URL becomes u_r_l.
        return str.replaceAll("(?<!^)(?=[A-Z])", "_").toLowerCase();
    }

    /**
     * 列表内逐个驼峰转下划线（原地修改）
     */
    public static void humpToUnderlineBath(List<String> list) {
        if (list != null) {
            list.replaceAll(PimCommonTools::humpToUnderline);
        }
    }

    /**
     * 下划线转驼峰：purchaser_org_id -> purchaserOrgId
     */
    public static String underlineToHump(String str) {
        Matcher matcher = UNDERLINE_CHAR.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Each match is replaced by its captured character in upper case, so a_1b becomes a1b.
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 是否为 ES 日期字符串
     */
    public static boolean isEsDate(String str) {
        return ES_DATE.matcher(str).matches();
    }

    /**
     * 主值与三个比对值都相等
     */
    public static boolean compareThree(String main, String compare1, String compare2, String compare3) {
        return Objects.equals(main, compare1) && Objects.equals(main, compare2) && Objects.equals(main, compare3);
    }

    public static boolean compareThree(BigDecimal main, BigDecimal compare1, BigDecimal compare2, BigDecimal compare3) {
        // Compares by value and ignores scale, so 1.0 equals 1.00; unlike the String overload, a
        // null argument throws.
        return main.compareTo(compare1) == 0 && main.compareTo(compare2) == 0 && main.compareTo(compare3) == 0;
    }

    /**
     * 由税额/不含税金额估算税率，取最接近的标准税率，如 "13%"；金额为空或0时为 "0%"
     */
    public static String getTaxRate(BigDecimal taxAmount, BigDecimal amountWithoutTax) {
        if (taxAmount == null || amountWithoutTax == null || amountWithoutTax.signum() == 0) {
            return "0%";
        }
        // Percent to four places with the sign dropped: a tax of 13 on 100 gives 13.0000.
        BigDecimal rate = taxAmount.multiply(BigDecimal.valueOf(100)).divide(amountWithoutTax, 4, RoundingMode.HALF_UP).abs();
        int nearest = TAX_RATES[0];
        for (int taxRate : TAX_RATES) {
            // Only a strictly closer rate replaces the current one, so ties keep the lower rate:
            // 7.5 is 1.5 from both 6 and 9 and gives 6%.
            if (rate.subtract(BigDecimal.valueOf(taxRate)).abs().compareTo(rate.subtract(BigDecimal.valueOf(nearest)).abs()) < 0) {
                nearest = taxRate;
            }
        }
        return nearest + "%";
    }
}
