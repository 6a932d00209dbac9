/*
 * Compares strings after folding full-width ASCII forms and the ideographic space to their
 * half-width forms; two nulls count as equal.
 */
package com.calnelor.phoenix.pim.common.util;

import java.util.Objects;

/**
 * 全角/半角工具
 */
public final class PimFullHalfAngleUtil {

    private PimFullHalfAngleUtil() {
    }

    /**
     * 全角转半角后比较是否相同，如 "ＡＢＣ（北京）" 与 "ABC(北京)" 相同
     */
    public static boolean compare(String str1, String str2) {
        return Objects.equals(toHalf(str1), toHalf(str2));
    }

    private static String toHalf(String str) {
        if (str == null) {
            return null;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // Full-width forms U+FF01 to U+FF5E sit exactly 0xFEE0 above ASCII 0x21 to 0x7E,
                // so U+FF21 becomes U+0041, a plain A.
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
