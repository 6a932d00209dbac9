// Stand-in for the in-house purchaser common library: date formatting.
package com.calnelor.purchaser.common.utils;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class DateUtils {

    public static String toDateStr(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    /**
     * 当前日期，格式yyyyMMdd
     */
    public static String getCurDateYYYYMMDD() {
        return DateFormatUtils.format(new Date(), "yyyyMMdd");
    }

    /**
     * 当前日期，格式yyyy-MM-dd (the format is chosen here; the code does not decide it)
     */
    public static String getCurrentDay() {
        return DateFormatUtils.format(new Date(), "yyyy-MM-dd");
    }
}
