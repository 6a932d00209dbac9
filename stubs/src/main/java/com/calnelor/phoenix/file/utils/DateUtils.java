// Stand-in for the in-house library phoenix file: date formatting helpers.
package com.calnelor.phoenix.file.utils;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class DateUtils {

    public static String curDateStr(String pattern) {
        return toDateStr(new Date(), pattern);
    }

    public static String toDateStr(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    public static String toDateStr8(Date date) {
        return toDateStr(date, "yyyyMMdd");
    }
}
