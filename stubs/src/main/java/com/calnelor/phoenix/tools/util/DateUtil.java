// Stand-in for the in-house tools library: date helpers.
package com.calnelor.phoenix.tools.util;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class DateUtil {

    /**
     * 按格式返回当前时间，如 "yyyy-MM-dd"
     */
    public static String getCurDateTime(String pattern) {
        return DateFormatUtils.format(new Date(), pattern);
    }
}
