// Stand-in for the in-house tools library: null defaults.
package com.calnelor.phoenix.tools.util;

public class NullableUtil {

    /**
     * value为null时返回默认值
     */
    public static Long toLongValue(Long value, Long defaultValue) {
        return value != null ? value : defaultValue;
    }
}
